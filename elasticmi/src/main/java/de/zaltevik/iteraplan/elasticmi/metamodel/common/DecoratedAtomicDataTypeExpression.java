package de.zaltevik.iteraplan.elasticmi.metamodel.common;

/**
 * An atomic data type based on a simple one, with a decoration (e.g. a unit or a format).
 * 
 * @param <V>
 *          the Java type of the values
 */
public interface DecoratedAtomicDataTypeExpression<V> extends AtomicDataTypeExpression<V> {

  String getDecoration();
}
