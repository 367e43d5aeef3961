/*
 * Gives access to the simple atomic data type being decorated, which shares the same value type V,
 * through getBaseType.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.DecoratedAtomicDataTypeExpression;

/**
 * Write-Model for decorated atomic data types.
 */
public interface WDecoratedAtomicDataType<V> extends DecoratedAtomicDataTypeExpression<V>, WAtomicDataTypeExpression<V> {

   WSimpleAtomicDataTypeExpression<V> getBaseType();

}
