/*
 * Defines the rich-text value type as a nominal type over String: it turns any non-null input into
 * its string form, normalises stored values, and offers equality and substring operators that
 * ignore case. Each comparison either lower-cases both sides or uses equalsIgnoreCase, so "ABC"
 * and "abc" are treated alike. Normalisation keeps leading, trailing and inner whitespace and only
 * unifies line endings, while empty text normalises to null. Each operator method carries a
 * ValueTypeOperatorAnnotation, and the contains, beginsWith and endsWith annotations take their
 * persistent names and message keys from the public constants.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.NominalScaleValueType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation.TypeOfOperator;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.io.Serial;

public class RichTextAtomicDataType extends AtomicNominalValueType<String> implements NominalScaleValueType<String> {

  @Serial
  private static final long serialVersionUID = 178676143015149409L;

  /** The persistentName of this type: "richtext". */
  public static final String RICH_TEXT_ATOMIC_DATA_TYPE_PERSISTENT_NAME = "richtext";

  /** The key of a message describing this operator: "contains". */
  public static final String CONTAINS_MESSAGE_KEY = "contains";

  /** The key of a message describing this operator: "beginsWith". */
  public static final String BEGINS_WITH_MESSAGE_KEY = "beginsWith";

  /** The key of a message describing this operator: "endsWith". */
  public static final String ENDS_WITH_MESSAGE_KEY = "endsWith";

  /** The persistentName of this operator: ".contains". */
  public static final String CONTAINS_PERSISTENT_NAME = ".contains";

  /** The persistentName of this operator: ".beginsWith". */
  public static final String BEGINS_WITH_PERSISTENT_NAME = ".beginsWith";

  /** The persistentName of this operator: ".endsWith". */
  public static final String ENDS_WITH_PERSISTENT_NAME = ".endsWith";

  public RichTextAtomicDataType() {
    super(String.class, RICH_TEXT_ATOMIC_DATA_TYPE_PERSISTENT_NAME, true);
  }

  @Override
  protected String fromObjectInternal(Object input) {
    // Null is rejected with MetamodelException code 4; a String and any other object both end up
    // as their toString text, e.g. Integer 42 becomes "42".
    if (input == null) {
      throw new MetamodelException(4, "<null> Parameter not supported.");
    } else {
      if (input instanceof String) {
        return String.valueOf(input);
      }
      return input.toString();
    }
  }

  @Override
  protected ValueExpression normalizeInternal(ValueExpression ve) {
    String text;
    // A null value makes fromObjectInternal throw, and catching that here makes the method return
    // null instead of failing.
    try {
      text = fromObjectInternal(ve.getValue());
    } catch (MetamodelException e) {
      return null;
    }
    // Empty text also maps to null, while whitespace-only text such as "  " is kept unchanged.
    if (text.isEmpty()) {
      return null;
    }
    // Unify Windows line endings to '\n'
    return ValueExpression.create(text.replaceAll("\r\n", "\n"));
  }

  @Override
  public String toString(Object value) {
    return fromObject(value);
  }

  /**
   * Two none values are equal, none against text is not, and text compares ignoring case, so
   * "Note" equals "NOTE".
   */
  private boolean areEqual(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    if (a.isNone()) {
      return b.isNone();
    } else {
      if (b.isNone()) {
        return false;
      } else {
        return extractValue(a).equalsIgnoreCase(extractValue(b));
      }
    }
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "=", messageKeyIdentifier = "equals", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean areEquals(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    return areEqual(a, b);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "!=", messageKeyIdentifier = "notequals", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean notEquals(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    // Negation of areEqual, so none against text gives true and two none values give false.
    return !areEqual(a, b);
  }

  @ValueTypeOperatorAnnotation(persistentName = CONTAINS_PERSISTENT_NAME, messageKeyIdentifier=CONTAINS_MESSAGE_KEY, type = TypeOfOperator.COMPARISON,
      needsBracketing = true)
  public boolean contains(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    // Any none operand makes the result false, even when both operands are none; beginsWith and
    // endsWith follow the same rule.
    if (a.isNone() || b.isNone()) {
      return false;
    }

    // Both sides are lower-cased first, so "Project Plan" contains "PLAN"; an empty b is contained
    // in any text.
    return extractValue(a).toLowerCase().contains(extractValue(b).toLowerCase());
  }

  @ValueTypeOperatorAnnotation(persistentName = BEGINS_WITH_PERSISTENT_NAME, messageKeyIdentifier=BEGINS_WITH_MESSAGE_KEY, type = TypeOfOperator.COMPARISON,
      needsBracketing = true)
  public boolean beginsWith(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    if (a.isNone() || b.isNone()) {
      return false;
    }

    // Lower-cased prefix check, e.g. "Project Plan" begins with "proj".
    return extractValue(a).toLowerCase().startsWith(extractValue(b).toLowerCase());
  }

  @ValueTypeOperatorAnnotation(persistentName = ENDS_WITH_PERSISTENT_NAME, messageKeyIdentifier=ENDS_WITH_MESSAGE_KEY, type = TypeOfOperator.COMPARISON,
      needsBracketing = true)
  public boolean endsWith(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    if (a.isNone() || b.isNone()) {
      return false;
    }

    // Lower-cased suffix check, e.g. "report.PDF" ends with ".pdf".
    return extractValue(a).toLowerCase().endsWith(extractValue(b).toLowerCase());
  }
}
