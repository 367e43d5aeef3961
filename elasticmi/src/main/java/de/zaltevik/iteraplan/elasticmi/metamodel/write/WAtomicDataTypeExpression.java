/*
 * Write-side atomic data type. It redeclares getEncapsulatedType, which both parent interfaces
 * share, to return Class<?>.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.AtomicDataTypeExpression;

public interface WAtomicDataTypeExpression<V> extends WValueTypeExpression<V>, AtomicDataTypeExpression<V> {

   @Override
   Class<?> getEncapsulatedType();

}
