package de.zaltevik.iteraplan.elasticmi.metamodel.common;

import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Collection;
import java.util.Set;

/**
 * Values that can only be told equal or not.
 * 
 * @param <V>
 *          the Java type of the values
 */
public interface NominalScaleValueType<V> {

  boolean areEquals(ElasticValue<ValueExpression> first, ElasticValue<ValueExpression> second);

  boolean notEquals(ElasticValue<ValueExpression> first, ElasticValue<ValueExpression> second);

  /**
   * @return the values that occur most often
   */
  Set<V> modi(Collection<V> values);
}
