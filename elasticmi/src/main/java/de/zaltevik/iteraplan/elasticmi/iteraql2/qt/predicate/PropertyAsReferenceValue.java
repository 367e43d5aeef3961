/*
 * Lets a comparison read its reference values from a second property of the same object. The
 * property compiles at the context type, and the compiled value reads it for each object the
 * comparison is applied to.
 */
package de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate;

import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.TypeCompilationContext;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

/**
 * Another property of the same object, e.g. <code>@a=@b</code>.
 */
public class PropertyAsReferenceValue implements PredicateLeafReferenceValue {

  private final PredicateLeafProperty property;

  public PropertyAsReferenceValue(PredicateLeafProperty property) {
    this.property = property;
  }

  @Override
  public CompiledValue compile(TypeCompilationContext context, RValueTypeExpression<?> valueType) {
    // The value type passed in is not used; the reference values come with the second property's
    // own type.
    return new PropertyValue(property.compile(context));
  }

  @Override
  public String toString() {
    return property.toString();
  }

  /**
   * The values of the property at the object.
   */
  private static final class PropertyValue implements CompiledValue {

    private static final long         serialVersionUID = -1398261424916212045L;

    private final RPropertyExpression property;

    PropertyValue(RPropertyExpression property) {
      this.property = property;
    }

    @Override
    public ElasticValue<ValueExpression> apply(ObjectExpression objectExpression) {
      // Several values are returned as they are; the comparison splits them and holds if any pair
      // matches.
      return property.apply(objectExpression);
    }
  }
}
