/*
 * Converts inputs to Boolean and provides = and != for truth values. Booleans have no order, so
 * besides .modi these are the only operators on top of the nominal base. fromObjectInternal
 * returns a Boolean input unchanged and otherwise reads the trimmed text of any object, so " TRUE
 * " becomes true. Input such as "yes" or "1" throws a ModelException with code 200, and null
 * throws a MetamodelException with code 4. Equality treats none as its own case and otherwise
 * compares the operands as Booleans.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.exception.ModelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation.TypeOfOperator;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

/**
 * Truth values. Texts are read as "true" or "false", ignoring case.
 */
public final class BooleanAtomicDataType extends AtomicNominalValueType<Boolean> {

  private static final long  serialVersionUID                         = 7290861934529950152L;

  /** The persistent name of the {@link BooleanAtomicDataType}: 'boolean'. */
  public static final String BOOLEAN_ATOMIC_DATA_TYPE_PERSISTENT_NAME = "boolean";

  public BooleanAtomicDataType() {
    super(Boolean.class, BOOLEAN_ATOMIC_DATA_TYPE_PERSISTENT_NAME, false);
  }

  @Override
  protected Boolean fromObjectInternal(Object input) {
    // Null is rejected before toString could be called on it.
    if (input == null) {
      throw new MetamodelException(4, "<null> Parameter not supported.");
    } else if (input instanceof Boolean) {
      return (Boolean) input;
    }
    // Using toString lets any object reach the text parsing, so a StringBuilder holding "False"
    // yields FALSE.
    String text = input.toString().trim();
    if ("true".equalsIgnoreCase(text)) {
      return Boolean.TRUE;
    } else if ("false".equalsIgnoreCase(text)) {
      return Boolean.FALSE;
    }
    throw new ModelException(200, "The value " + input + " can not be parsed to a boolean.");
  }

  @Override
  public String toString(Object value) {
    // The value goes through fromObject first, so the output is always Boolean's own "true" or
    // "false". An unreadable value throws instead.
    return fromObject(value).toString();
  }

  /**
   * Two none values are equal; none is not equal to a value.
   */
  @Override
  @ValueTypeOperatorAnnotation(persistentName = "=", messageKeyIdentifier = "equals", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean areEquals(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    // Two none values are equal, while one none and one value are not.
    if (a.isNone() || b.isNone()) {
      return a.isNone() && b.isNone();
    }
    // Only the second operand goes through fromObject here; the first is taken by extractValue.
    return extractValue(a).equals(fromObject(b.getOne()));
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "!=", messageKeyIdentifier = "notequals", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean notEquals(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    // Negating areEquals means none != true holds and none != none does not.
    return !areEquals(a, b);
  }
}
