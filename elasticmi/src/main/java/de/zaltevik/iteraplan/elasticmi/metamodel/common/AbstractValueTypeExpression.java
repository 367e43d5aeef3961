package de.zaltevik.iteraplan.elasticmi.metamodel.common;

/**
 * A value type without values that stands for a level of measurement (nominal, ordinal, interval, ratio, finite).
 */
public interface AbstractValueTypeExpression extends ValueTypeExpression<Object> {

  /**
   * @return whether the given value type has (at least) this level of measurement
   */
  boolean isLevelOfMeasurementFor(ValueTypeExpression<?> valueType);
}
