package de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate;

import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.QueryTreeElement;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.TypeCompilationContext;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.io.Serializable;

/**
 * What a property is compared with: a value as written, or another property of the same object.
 */
public interface PredicateLeafReferenceValue extends QueryTreeElement {

  /**
   * @param valueType
   *          the type of the compared property
   * @return the values to compare with, per object of the context type
   */
  CompiledValue compile(TypeCompilationContext context, RValueTypeExpression<?> valueType);

  /**
   * The values of a reference value at an object.
   */
  interface CompiledValue extends Serializable {
    ElasticValue<ValueExpression> apply(ObjectExpression objectExpression);
  }
}
