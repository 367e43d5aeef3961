package de.zaltevik.iteraplan.elasticmi.metamodel.common;

import java.util.Collection;

/**
 * Ordered values whose differences can be taken.
 * 
 * @param <V>
 *          the Java type of the values
 */
public interface IntervalScaleValueType<V> extends OrdinalScaleValueType<V> {

  V add(V first, V second);

  V sub(V first, V second);

  V sum(Collection<V> values);

  V mean(Collection<V> values);
}
