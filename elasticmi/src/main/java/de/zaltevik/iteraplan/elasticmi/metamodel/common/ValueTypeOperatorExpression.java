package de.zaltevik.iteraplan.elasticmi.metamodel.common;

import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNamedExpression;

/**
 * An operator of a value type. Its persistent name is its IteraQL text (e.g. <code>=</code> or <code>.sum</code>).
 */
public interface ValueTypeOperatorExpression extends WNamedExpression {

  /**
   * @return whether the IteraQL text of this operator encloses its arguments in brackets (e.g. <code>.mult(...)</code>)
   */
  boolean serializationNeendsValueEnclosing();
}
