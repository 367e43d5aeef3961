package de.zaltevik.iteraplan.elasticmi.metamodel.common;

import java.util.Collection;

/**
 * Values with a natural zero, which can be multiplied and divided.
 * 
 * @param <V>
 *          the Java type of the values
 */
public interface RatioScaleValueType<V> extends IntervalScaleValueType<V> {

  V mult(V first, V second);

  V div(V first, V second);

  V product(Collection<V> values);

  V geometricMean(Collection<V> values);
}
