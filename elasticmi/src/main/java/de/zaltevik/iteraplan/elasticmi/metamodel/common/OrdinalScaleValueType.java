/*
 * Adds order to the nominal operations: four comparisons between two wrapped values and three
 * aggregates (median, min, max) over a collection of plain values.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.common;

import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Collection;

/**
 * Values that have an order.
 * 
 * @param <V>
 *          the Java type of the values
 */
public interface OrdinalScaleValueType<V> extends NominalScaleValueType<V> {

  /**
   * The comparisons take ElasticValue wrappers, while the aggregates below take plain values.
   */
  boolean greater(ElasticValue<ValueExpression> first, ElasticValue<ValueExpression> second);

  boolean greaterOrEquals(ElasticValue<ValueExpression> first, ElasticValue<ValueExpression> second);

  boolean less(ElasticValue<ValueExpression> first, ElasticValue<ValueExpression> second);

  boolean lessOrEquals(ElasticValue<ValueExpression> first, ElasticValue<ValueExpression> second);

  V median(Collection<V> values);

  V min(Collection<V> values);

  V max(Collection<V> values);
}
