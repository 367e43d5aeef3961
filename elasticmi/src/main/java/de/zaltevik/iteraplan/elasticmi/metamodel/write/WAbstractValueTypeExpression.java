/*
 * Write-side value type whose values are typed as plain Object, joining the common abstract
 * value-type contract.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.AbstractValueTypeExpression;

public interface WAbstractValueTypeExpression extends AbstractValueTypeExpression, WValueTypeExpression<Object> {

}
