package de.zaltevik.iteraplan.elasticmi.metamodel.common;

import java.util.Collection;

/**
 * An operator that aggregates a collection of values of a value type (e.g. sum, min).
 */
public interface AggregationOperatorExpression extends ValueTypeOperatorExpression {

  /**
   * @return the aggregate (a single value, or a set for modi)
   */
  Object aggregate(Collection<?> values);
}
