/*
 * Implements the ordering operators of an ordinal enumeration on top of the nominal one it
 * extends. All four comparisons come down to greater, which compares the positions of two
 * literals, together with the inherited equality. Min, max and median share one private helper
 * that copies the values and sorts them from the lowest to the highest rank, then take an end or
 * the middle of that list.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.OrdinalScaleValueType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation.TypeOfOperator;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.REnumerationLiteralExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.ROrdinalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;
import de.zaltevik.iteraplan.elasticmi.util.I18nString;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An enumeration of a pojo metamodel whose literals are ranked by their order: as in the write metamodel, a literal
 * listed earlier ranks higher. Values that are no literal of this enumeration are neither greater nor less than any.
 * Public for the same reason as its super class.
 */
public class PojoROrdinalEnumeration extends PojoRNominalEnumeration implements ROrdinalEnumerationExpression,
    OrdinalScaleValueType<REnumerationLiteralExpression> {
  private static final long serialVersionUID = 3913227426022564312L;

  PojoROrdinalEnumeration(String persistentName, I18nString names, I18nString abbreviations, I18nString descriptions, I18nString pluralNames) {
    super(persistentName, names, abbreviations, descriptions, pluralNames);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ">", messageKeyIdentifier = "greater", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean greater(ElasticValue<ValueExpression> value0, ElasticValue<ValueExpression> value1) {
    // A none value on either side makes greater false, so greaterOrEquals and lessOrEquals can
    // then hold only through areEquals.
    if (value0.isNone() || value1.isNone()) {
      return false;
    }
    // A lower index means a higher rank: with literals A, B, C at indices 0, 1, 2, greater(A, C)
    // tests 0 < 2 and is true, while greater(C, A) is false.
    int index0 = indexOf(literalOf(value0));
    int index1 = indexOf(literalOf(value1));
    // A negative index marks a value that is no literal here and makes the result false on either
    // side; equal indices also give false.
    return index0 >= 0 && index1 >= 0 && index0 < index1;
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ">=", messageKeyIdentifier = "greaterequals", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean greaterOrEquals(ElasticValue<ValueExpression> value0, ElasticValue<ValueExpression> value1) {
    // Built from greater and the inherited equality, so it keeps greater's handling of none values
    // and foreign literals.
    return greater(value0, value1) || areEquals(value0, value1);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "<", messageKeyIdentifier = "less", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean less(ElasticValue<ValueExpression> value0, ElasticValue<ValueExpression> value1) {
    // Swapping the arguments reuses greater, so a literal is less when it is listed later.
    return greater(value1, value0);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "<=", messageKeyIdentifier = "lessequals", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean lessOrEquals(ElasticValue<ValueExpression> value0, ElasticValue<ValueExpression> value1) {
    return less(value0, value1) || areEquals(value0, value1);
  }

  /**
   * The upper one of the two middle values for an even number of values, as in the write metamodel.
   */
  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".median", messageKeyIdentifier = "median", type = TypeOfOperator.AGGREGATION, needsBracketing = true)
  public REnumerationLiteralExpression median(Collection<REnumerationLiteralExpression> values) {
    // With A, B, C as above, the values {A, C, B} sort to [C, B, A] and the median is at index 3 /
    // 2 = 1, that is B; for four values index 2 is the upper middle one.
    List<REnumerationLiteralExpression> sorted = sorted(values, "median");
    return sorted.get(sorted.size() / 2);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".min", messageKeyIdentifier = "min", type = TypeOfOperator.AGGREGATION, needsBracketing = true)
  public REnumerationLiteralExpression min(Collection<REnumerationLiteralExpression> values) {
    return sorted(values, "minimum").get(0);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".max", messageKeyIdentifier = "max", type = TypeOfOperator.AGGREGATION, needsBracketing = true)
  public REnumerationLiteralExpression max(Collection<REnumerationLiteralExpression> values) {
    List<REnumerationLiteralExpression> sorted = sorted(values, "maximum");
    // The last entry is the highest ranked value, the literal listed first.
    return sorted.get(sorted.size() - 1);
  }

  /**
   * @return the values from the lowest to the highest ranked (the last literal first)
   * @throws ElasticMiException
   *           (2) for no values
   */
  private List<REnumerationLiteralExpression> sorted(Collection<REnumerationLiteralExpression> values, String operation) {
    // Checked here so all three aggregations fail the same way, with the operation name in the
    // message, before any list index is read.
    if (values == null || values.isEmpty()) {
      throw new ElasticMiException(2, "Can not compute the " + operation + " of no values.");
    }
    // Sorting works on a new list, so the caller's collection keeps its order.
    List<REnumerationLiteralExpression> sorted = Lists.newArrayList(values);
    Collections.sort(sorted, new Comparator<REnumerationLiteralExpression>() {
      @Override
      public int compare(REnumerationLiteralExpression literal0, REnumerationLiteralExpression literal1) {
        // The operands are swapped to sort by descending index, which is ascending rank.
        return Integer.compare(indexOf(literal1), indexOf(literal0));
      }
    });
    return sorted;
  }
}
