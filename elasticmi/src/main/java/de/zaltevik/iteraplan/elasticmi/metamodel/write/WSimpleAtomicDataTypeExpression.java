package de.zaltevik.iteraplan.elasticmi.metamodel.write;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.SimpleAtomicDataTypeExpression;

/**
 * Write-Model for simple atomic data types.
 */
public interface WSimpleAtomicDataTypeExpression<V> extends SimpleAtomicDataTypeExpression<V>, WAtomicDataTypeExpression<V> {

}
