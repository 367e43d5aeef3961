package de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.dynamic.FilterPredicate;
import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException;
import de.zaltevik.iteraplan.elasticmi.iteraql2.IteraQl2Exception;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.TypeCompilationContext;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ComparisonOperatorExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.List;

/**
 * A comparison of a property with a value or another property, e.g. <code>@a&gt;=1</code> or
 * <code>@a.beginsWith("x")</code>. The operator is one of the comparison operators of the
 * property's value type, by persistent name.
 */
public class PredicateLeaf implements Predicate {

  private final PredicateLeafProperty       property;
  private final String                      operator;
  private final PredicateLeafReferenceValue value;

  public PredicateLeaf(PredicateLeafProperty property, String operator, PredicateLeafReferenceValue value) {
    this.property = property;
    this.operator = operator;
    this.value = value;
  }

  /**
   * @throws IteraQl2Exception
   *           (20005) if the property's value type has no such operator or the value is not of
   *           that type
   */
  @Override
  public FilterPredicate compile(TypeCompilationContext context) {
    RPropertyExpression compiled = property.compile(context);
    RValueTypeExpression<?> valueType = compiled.getType();
    ComparisonOperatorExpression comparison;
    try {
      comparison = valueType.findComparisonOperator(operator);
    } catch (ElasticMiException e) {
      throw new IteraQl2Exception(20005, "The type " + valueType.getPersistentName() + " of " + property + " has no operator " + operator + ".");
    }
    return new Comparison(compiled, comparison, value.compile(context, valueType), toString());
  }

  @Override
  public String toString() {
    // the string operators are written as calls: @a.contains("x")
    if (operator.startsWith(".")) {
      return property + operator + "(" + value + ")";
    }
    return property.toString() + operator + value;
  }

  /**
   * Holds for an object if the operator holds for the property's values and the reference values;
   * with several values on a side, if it holds for any one of them.
   */
  private static final class Comparison implements FilterPredicate {

    private static final long                                    serialVersionUID = -2398187380327380425L;

    private final RPropertyExpression                            property;
    private final ComparisonOperatorExpression                   operator;
    private final PredicateLeafReferenceValue.CompiledValue      reference;
    private final String                                         serialization;

    Comparison(RPropertyExpression property, ComparisonOperatorExpression operator, PredicateLeafReferenceValue.CompiledValue reference,
        String serialization) {
      this.property = property;
      this.operator = operator;
      this.reference = reference;
      this.serialization = serialization;
    }

    @Override
    public boolean apply(ObjectExpression objectExpression) {
      for (ElasticValue<ValueExpression> propertyValue : split(property.apply(objectExpression))) {
        for (ElasticValue<ValueExpression> referenceValue : split(reference.apply(objectExpression))) {
          if (operator.compare(propertyValue, referenceValue)) {
            return true;
          }
        }
      }
      return false;
    }

    /**
     * @return the value itself if it has at most one element, else one value per element
     */
    private static List<ElasticValue<ValueExpression>> split(ElasticValue<ValueExpression> value) {
      List<ElasticValue<ValueExpression>> result = Lists.newArrayList();
      if (value.getSize() <= 1) {
        result.add(value);
      } else {
        for (ValueExpression element : value) {
          result.add(ElasticValue.one(element));
        }
      }
      return result;
    }

    @Override
    public String serialize() {
      return serialization;
    }
  }
}
