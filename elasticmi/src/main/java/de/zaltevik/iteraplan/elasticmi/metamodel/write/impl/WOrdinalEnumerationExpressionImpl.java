/*
 * Adds ranking to the nominal enumeration: a literal's position in the literal list is its rank,
 * and a literal listed earlier counts as greater. The comparison operators build on greater and
 * the inherited areEquals. The median, min and max aggregations apply those same comparisons to
 * collections of literals.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write.impl;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WEnumerationLiteralExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNamedExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WOrdinalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class WOrdinalEnumerationExpressionImpl extends WNominalEnumerationExpressionImpl implements WOrdinalEnumerationExpression {
  
  private static final long serialVersionUID = -3518385138438067744L;
  
  WOrdinalEnumerationExpressionImpl(String persistentName) {
    super(persistentName);
  }
  
  @Override
  @ValueTypeOperatorAnnotation(persistentName = ">", messageKeyIdentifier = "greater", type = ValueTypeOperatorAnnotation.TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean greater(ElasticValue<ValueExpression> value0, ElasticValue<ValueExpression> value1) {
    // An empty operand on either side makes every strict comparison false.
    if (value0.isNone() || value1.isNone()) {
      return false;
    }
    
    WEnumerationLiteralExpression literal0 = extractLiteral(value0);
    WEnumerationLiteralExpression literal1 = extractLiteral(value1);
    // A literal listed earlier ranks higher: whichever operand is met first in literal order
    // decides. If neither belongs to this enumeration, or both are the same literal, the result
    // is false.
    if (literal0.equals(literal1)) {
      return false;
    }
    for (WEnumerationLiteralExpression literal : getLiterals()) {
      if (literal.equals(literal0)) {
        return true;
      } else if (literal.equals(literal1)) {
        return false;
      }
    }
    return false;
  }
  
  @Override
  @ValueTypeOperatorAnnotation(persistentName = ">=", messageKeyIdentifier = "greaterequals", type = ValueTypeOperatorAnnotation.TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean greaterOrEquals(ElasticValue<ValueExpression> value0, ElasticValue<ValueExpression> value1) {
    // Two empty values give true here through areEquals, although greater alone is false for them.
    return greater(value0, value1) || areEquals(value0, value1);
  }
  
  @Override
  @ValueTypeOperatorAnnotation(persistentName = "<", messageKeyIdentifier = "less", type = ValueTypeOperatorAnnotation.TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean less(ElasticValue<ValueExpression> value0, ElasticValue<ValueExpression> value1) {
    // Defined as greater with swapped operands, so empty operands make this false.
    return greater(value1, value0);
  }
  
  @Override
  @ValueTypeOperatorAnnotation(persistentName = "<=", messageKeyIdentifier = "lessequals", type = ValueTypeOperatorAnnotation.TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean lessOrEquals(ElasticValue<ValueExpression> value0, ElasticValue<ValueExpression> value1) {
    // As with greaterOrEquals, two empty operands count as equal and give true.
    return less(value0, value1) || areEquals(value0, value1);
  }
  
  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".median", messageKeyIdentifier = "median", type = ValueTypeOperatorAnnotation.TypeOfOperator.AGGREGATION, needsBracketing = true)
  public WEnumerationLiteralExpression median(Collection<WEnumerationLiteralExpression> values) {
    // Sorts a copy, so the caller's collection keeps its order. Ascending by less puts literals
    // listed later in the enumeration first. For example, with literals [HIGH, MEDIUM, LOW] and
    // values {HIGH, LOW, MEDIUM, LOW}, the sort gives [LOW, LOW, MEDIUM, HIGH], and index
    // floor(4/2)=2 yields MEDIUM.
    List<WEnumerationLiteralExpression> toSortValues = Lists.<WEnumerationLiteralExpression> newArrayList(values);
    Comparator<WEnumerationLiteralExpression> ordinalEnumerationComparator = new Comparator<WEnumerationLiteralExpression>() {
      
      @Override
      public int compare(WEnumerationLiteralExpression o1, WEnumerationLiteralExpression o2) {
        if (less(ElasticValue.one(ValueExpression.create(o1)), ElasticValue.one(ValueExpression.create(o2)))) {
          return -1;
        }
        if (greater(ElasticValue.one(ValueExpression.create(o1)), ElasticValue.one(ValueExpression.create(o2)))) {
          return 1;
        }
        return 0;
      }
    };
    
    Collections.sort(toSortValues, ordinalEnumerationComparator);
    // For an even count this picks the upper of the two middle elements. An empty collection makes
    // get(0) throw IndexOutOfBoundsException.
    return toSortValues.get((int) Math.floor(((double) toSortValues.size()) / 2.0));
  }
  
  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".min", messageKeyIdentifier = "min", type = ValueTypeOperatorAnnotation.TypeOfOperator.AGGREGATION, needsBracketing = true)
  public WEnumerationLiteralExpression min(Collection<WEnumerationLiteralExpression> values) {
    if ((values == null) || values.isEmpty()) {
      throw new ElasticMiException(2,
          "Can not estimate a minimum: The collection of values is either null or empty.");
    }
    // Starts from the first element and replaces it only on a strictly smaller literal, so among
    // equal-ranked literals the first one met wins.
    WEnumerationLiteralExpression minimum = values.iterator().next();
    for (WEnumerationLiteralExpression value : values) {
      if (less(ElasticValue.one(ValueExpression.create(value)), ElasticValue.one(ValueExpression.create(minimum)))) {
        minimum = value;
      }
    }
    return minimum;
  }
  
  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".max", messageKeyIdentifier = "max", type = ValueTypeOperatorAnnotation.TypeOfOperator.AGGREGATION, needsBracketing = true)
  public WEnumerationLiteralExpression max(Collection<WEnumerationLiteralExpression> values) {
    if ((values == null) || values.isEmpty()) {
      throw new ElasticMiException(2,
          "Can not estimate a maximum: The collection of values is either null or empty.");
    }
    // Mirrors min: it switches only on a strictly greater literal, so ties keep the earliest
    // element.
    WEnumerationLiteralExpression maximum = values.iterator().next();
    for (WEnumerationLiteralExpression value : values) {
      if (greater(ElasticValue.one(ValueExpression.create(value)), ElasticValue.one(ValueExpression.create(maximum)))) {
        maximum = value;
      }
    }
    return maximum;
  }
  
  @Override
  public Class<? extends WNamedExpression> getMetaType() {
    return WOrdinalEnumerationExpression.class;
  }
}
