package de.zaltevik.iteraplan.elasticmi.metamodel.common;

import java.util.List;

/**
 * A value type with a known, finite list of values.
 * 
 * @param <V>
 *          the Java type of the values
 */
public interface FiniteValueType<V> {

  List<V> getValues();
}
