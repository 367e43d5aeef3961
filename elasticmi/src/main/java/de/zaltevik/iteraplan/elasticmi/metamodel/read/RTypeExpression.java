package de.zaltevik.iteraplan.elasticmi.metamodel.read;

import de.zaltevik.iteraplan.elasticmi.metamodel.IteraQlSerializable;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.TypeExpression;

/**
 * A type of a read metamodel; its IteraQL text names it.
 * 
 * @param <T>
 *          the kind of model elements of the type ({@link de.zaltevik.iteraplan.elasticmi.model.ValueExpression} or
 *          {@link de.zaltevik.iteraplan.elasticmi.model.ObjectExpression})
 */
public interface RTypeExpression<T> extends RNamedExpression, TypeExpression, IteraQlSerializable {
  // marker
}
