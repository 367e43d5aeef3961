package de.zaltevik.iteraplan.elasticmi.metamodel.common;

/**
 * An operator that computes a value from two values of a value type (e.g. add, div).
 */
public interface ArithmeticOperatorExpression extends ValueTypeOperatorExpression {

  Object compute(Object first, Object second);
}
