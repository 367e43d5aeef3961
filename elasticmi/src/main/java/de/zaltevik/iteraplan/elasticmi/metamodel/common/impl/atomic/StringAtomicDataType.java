/*
 * Defines the plain string value type as a nominal type over String: any non-null input becomes
 * its String.valueOf form, stored values are trimmed during normalisation, and comparisons ignore
 * case. Equality and the contains, beginsWith and endsWith operators each treat two none operands
 * as a match and a single none as a mismatch. Empty or whitespace-only values normalise to null.
 * Each operator method carries a ValueTypeOperatorAnnotation, and the contains, beginsWith and
 * endsWith annotations take their persistent names and message keys from the public constants.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.NominalScaleValueType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation.TypeOfOperator;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.io.Serial;

public final class StringAtomicDataType extends AtomicNominalValueType<String> implements NominalScaleValueType<String> {

  @Serial
  private static final long serialVersionUID = 1589447046060684689L;

  /** The persistentName of the {@link StringAtomicDataType}: 'string'. */
  public static final String STRING_ATOMIC_DATA_TYPE_PERSISTENT_NAME = "string";

  /** The key of a message describing this operator: "contains". */
  public static final String CONTAINS_MESSAGE_KEY = "contains";

  /** The key of a message describing this operator: "beginswith". */
  public static final String BEGINS_WITH_MESSAGE_KEY = "beginswith";

  /** The key of a message describing this operator: "endswith". */
  public static final String ENDS_WITH_MESSAGE_KEY = "endswith";

  /** The persistentName of this operator: ".contains". */
  public static final String CONTAINS_PERSISTENT_NAME = ".contains";

  /** The persistentName of this operator: ".beginsWith". */
  public static final String BEGINS_WITH_PERSISTENT_NAME = ".beginsWith";

  /** The persistentName of this operator: ".endsWith". */
  public static final String ENDS_WITH_PERSISTENT_NAME = ".endsWith";

  public StringAtomicDataType() {
    super(String.class, STRING_ATOMIC_DATA_TYPE_PERSISTENT_NAME, true);
  }

  /**
   * Two none values are equal, a single none is not, and text compares ignoring case, so "Berlin"
   * equals "BERLIN".
   */
  private boolean areEqual(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    if (a.isNone()) {
      return b.isNone();
    }
    if (b.isNone()) {
      return false;
    }
    return extractValue(a).equalsIgnoreCase(extractValue(b));
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "=", messageKeyIdentifier = "equals", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean areEquals(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    return areEqual(a, b);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "!=", messageKeyIdentifier = "notequals", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean notEquals(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    // Negates areEqual, so two none values give false and none against text gives true.
    return !areEqual(a, b);
  }

  @ValueTypeOperatorAnnotation(persistentName=CONTAINS_PERSISTENT_NAME, messageKeyIdentifier=CONTAINS_MESSAGE_KEY, type=TypeOfOperator.COMPARISON,
      needsBracketing = true)
  public boolean contains(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {

    // When a is none the result mirrors b, so none contains none but does not contain any text;
    // beginsWith and endsWith use the same rule.
    if (a.isNone()) {
      return b.isNone();
    } else if (b.isNone()) {
      return false;
    } else {
      // Lower-casing both sides makes the check case-insensitive, e.g. "Data Center" contains
      // "CENTER".
      return extractValue(a).toLowerCase().contains(extractValue(b).toLowerCase());
    }
  }

  @ValueTypeOperatorAnnotation(persistentName=BEGINS_WITH_PERSISTENT_NAME, messageKeyIdentifier=BEGINS_WITH_MESSAGE_KEY, type=TypeOfOperator.COMPARISON,
      needsBracketing = true)
  public boolean beginsWith(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {

    if (a.isNone()) {
      return b.isNone();
    }

    if (b.isNone()) {
      return false;
    }

    // Lower-cased prefix check, e.g. "Data Center" begins with "data".
    return extractValue(a).toLowerCase().startsWith(extractValue(b).toLowerCase());
  }

  @ValueTypeOperatorAnnotation(persistentName=ENDS_WITH_PERSISTENT_NAME, messageKeyIdentifier=ENDS_WITH_MESSAGE_KEY, type=TypeOfOperator.COMPARISON,
      needsBracketing = true)
  public boolean endsWith(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {

    if (a.isNone()) {
      return b.isNone();
    }

    if (b.isNone()) {
      return false;
    }

    // Lower-cased suffix check, e.g. "Data Center" ends with "ENTER".
    return extractValue(a).toLowerCase().endsWith(extractValue(b).toLowerCase());
  }

  @Override
  protected String fromObjectInternal(Object input) {
    if (input == null) {
      // Null is rejected with MetamodelException code 4, which normalizeInternal catches and turns
      // into a null result.
      throw new MetamodelException(4, "<null> Parameter not supported.");
    } else {
      return String.valueOf(input);
    }
  }

  @Override
  public String toString(Object value) {
    return fromObject(value);
  }

  @Override
  protected ValueExpression normalizeInternal(ValueExpression ve) {
    String stringfiefiedValue;
    try {
      // A null value throws inside fromObjectInternal; the catch turns that into a null result
      // instead of an exception.
      stringfiefiedValue = fromObjectInternal(ve.getValue());
    } catch (MetamodelException e) {
      return null;
    }

    // Trimming before the emptiness check means "  abc " is stored as "abc" and "   " becomes
    // null.
    stringfiefiedValue = stringfiefiedValue.trim();
    return stringfiefiedValue.isEmpty() ? null : ValueExpression.create(stringfiefiedValue);
  }
}
