package de.zaltevik.iteraplan.elasticmi.metamodel.write.impl;

import de.zaltevik.iteraplan.elasticmi.metamodel.write.WTypeExpression;

/**
 * Abstract class for all types in the metamodel.
 */
abstract class WTypeExpressionImpl extends WNamedExpressionImpl implements WTypeExpression {

  private static final long serialVersionUID = 8362182239710907325L;

  /**
   * Adds no state of its own; only the persistent name is passed on.
   */
  WTypeExpressionImpl(String persistentName) {
    super(persistentName);
  }
}
