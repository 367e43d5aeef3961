package de.zaltevik.iteraplan.elasticmi.metamodel.read;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.AtomicDataTypeExpression;

/**
 * An atomic data type of a read metamodel, built in or decorated.
 * 
 * @param <V>
 *          the Java type of the values
 */
public interface RAtomicDataTypeExpression<V> extends RValueTypeExpression<V>, AtomicDataTypeExpression<V> {

  boolean isDecorated();
}
