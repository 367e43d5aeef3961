package de.zaltevik.iteraplan.elasticmi.metamodel.read;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.AbstractValueTypeExpression;

/**
 * An abstract value type of a read metamodel.
 */
public interface RAbstractValueTypeExpression extends RValueTypeExpression<Object>, AbstractValueTypeExpression {
  // marker
}
