package de.zaltevik.iteraplan.elasticmi.metamodel.common;

/**
 * A built-in atomic data type.
 * 
 * @param <V>
 *          the Java type of the values
 */
public interface SimpleAtomicDataTypeExpression<V> extends AtomicDataTypeExpression<V> {
  // marker
}
