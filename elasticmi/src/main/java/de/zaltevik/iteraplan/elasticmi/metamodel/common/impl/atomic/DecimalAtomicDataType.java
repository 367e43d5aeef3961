/*
 * Defines the decimal value type over BigDecimal. It turns raw objects into BigDecimals, renders
 * and normalizes them, and supplies the comparison and arithmetic operators registered through
 * ValueTypeOperatorAnnotation. Comparison operators take ElasticValue wrappers and route through
 * the private helpers isGreater and areEqual. These settle empty (none) values first and then
 * compare numerically with compareTo, which ignores scale, so 2.0 equals 2.00. Arithmetic
 * operators work on plain BigDecimals; division is fixed at DIV_PRECISION decimals and also backs
 * scalarDivision, and normalizeInternal reuses fromObjectInternal before truncating to two
 * decimals.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException;
import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.exception.ModelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.RatioScaleValueType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The decimal data type supports real numbers of undefined precision.
 * The prescision is taken from the used {@code BigDecimal}s.
 * 
 */
public final class DecimalAtomicDataType extends AtomicRatioValueType<BigDecimal> implements RatioScaleValueType<BigDecimal> {

  /** The serialVersionUID. */
  private static final long        serialVersionUID                 = 1005150345473919731L;

  /** Id string of the value type */
  public static final String       DECIMAL_ATOMIC_DATA_TYPE_PERSISTENT_NAME = "decimal";

  /**
   * Maximum precision for divisions.
   */
  public static final int          DIV_PRECISION                                             = 5;

  /**
   * Creates a new TypeFactory for decimal atomic data type.
   */
  public DecimalAtomicDataType() {
    super(BigDecimal.class, DECIMAL_ATOMIC_DATA_TYPE_PERSISTENT_NAME, true);
  }

  /**
   * Returns true only when both values are present and the first is numerically larger; if either
   * is none the result is false, so none is neither greater nor less than anything.
   */
  private boolean isGreater(ElasticValue<ValueExpression> o1, ElasticValue<ValueExpression> o2) {
    if (o1.isNone() || o2.isNone()) {
      return false;
    } else {
      return extractValue(o1).compareTo(extractValue(o2)) == 1;
    }
  }

  /**
   * Two none values count as equal, while a none value and a present one never do; present values
   * are compared numerically regardless of scale, so 1.0 equals 1.00.
   */
  private boolean areEqual(ElasticValue<ValueExpression> o1, ElasticValue<ValueExpression> o2) {
    if (o1.isNone()) {
      return o2.isNone();
    }
    if (o2.isNone()) {
      return false;
    }

    return extractValue(o1).compareTo(extractValue(o2)) == 0;
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ">", messageKeyIdentifier = "greater", type = ValueTypeOperatorAnnotation.TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean greater(ElasticValue<ValueExpression> o1, ElasticValue<ValueExpression> o2) {
    return isGreater(o1, o2);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ">=", messageKeyIdentifier = "greaterequals", type = ValueTypeOperatorAnnotation.TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean greaterOrEquals(ElasticValue<ValueExpression> o1, ElasticValue<ValueExpression> o2) {
    // Because areEqual treats two none values as equal, >= on two none values is true while > on
    // them is false.
    return isGreater(o1, o2) || areEqual(o1, o2);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "<", messageKeyIdentifier = "less", type = ValueTypeOperatorAnnotation.TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean less(ElasticValue<ValueExpression> o1, ElasticValue<ValueExpression> o2) {
    return isGreater(o2, o1);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "<=", messageKeyIdentifier = "lessequals", type = ValueTypeOperatorAnnotation.TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean lessOrEquals(ElasticValue<ValueExpression> o1, ElasticValue<ValueExpression> o2) {
    // As with >=, two none values satisfy <= through the equality branch.
    return isGreater(o2, o1) || areEqual(o1, o2);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "=", messageKeyIdentifier = "equals", type = ValueTypeOperatorAnnotation.TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean areEquals(ElasticValue<ValueExpression> o1, ElasticValue<ValueExpression> o2) {
    return areEqual(o1, o2);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "!=", messageKeyIdentifier = "notequals", type = ValueTypeOperatorAnnotation.TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean notEquals(ElasticValue<ValueExpression> o1, ElasticValue<ValueExpression> o2) {
    // Delegates to areEquals, so != is false for two none values and true when only one of them is
    // none.
    return !areEquals(o1, o2);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".add", messageKeyIdentifier = "add", type = ValueTypeOperatorAnnotation.TypeOfOperator.ARITHMETIC, needsBracketing = true)
  public BigDecimal add(BigDecimal o1, BigDecimal o2) {
    return o1.add(o2);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".sub", messageKeyIdentifier = "sub", type = ValueTypeOperatorAnnotation.TypeOfOperator.ARITHMETIC, needsBracketing = true)
  public BigDecimal sub(BigDecimal o1, BigDecimal o2) {
    return o1.subtract(o2);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".mult", messageKeyIdentifier = "mult", type = ValueTypeOperatorAnnotation.TypeOfOperator.ARITHMETIC, needsBracketing = true)
  public BigDecimal mult(BigDecimal o1, BigDecimal o2) {
    return o1.multiply(o2);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".div", messageKeyIdentifier = "div", type = ValueTypeOperatorAnnotation.TypeOfOperator.ARITHMETIC, needsBracketing = true)
  public BigDecimal div(BigDecimal o1, BigDecimal o2) {
    // compareTo ignores the scale, so 0.00 counts as zero as well
    if (getZero().compareTo(o2) == 0) {
      throw new ElasticMiException(2, "Can not divide by zero.");
    }
    // The quotient is rounded HALF_UP to DIV_PRECISION (5) decimal places, so 2 / 3 gives 0.66667
    // and 1 / 4 gives 0.25000; without a fixed scale, divide would throw ArithmeticException on
    // non-terminating results such as 1 / 3.
    return o1.divide(o2, DIV_PRECISION, RoundingMode.HALF_UP);
  }

  @Override
  protected BigDecimal getZero() {
    return BigDecimal.ZERO;
  }

  @Override
  protected BigDecimal getUnit() {
    return BigDecimal.ONE;
  }

  @Override
  protected void sort(List<BigDecimal> values) {
    Collections.sort(values);
  }

  @Override
  protected BigDecimal scalarDivision(BigDecimal value, int count) {
    // Goes through div, so the result has five decimals (10 / 4 gives 2.50000), and a count of 0
    // raises the divide-by-zero ElasticMiException.
    return div(value, BigDecimal.valueOf(count));
  }

  @Override
  protected BigDecimal power(BigDecimal base, double exponent) {
    // Computed in double and converted back, so the result has double precision rather than
    // BigDecimal precision; base 2 with exponent 0.5 yields 1.4142135623730951.
    return BigDecimal.valueOf(Math.pow(base.doubleValue(), exponent));
  }

  @Override
  protected BigDecimal fromObjectInternal(Object object) {
    if (object == null) {
      throw new MetamodelException(4, "<null> Parameter not supported.");
    } else if (object instanceof BigDecimal) {
      // Rebuilt from its string form, giving a new instance with the same value and scale.
      return new BigDecimal(object.toString());
    } else if (object instanceof Double) {
      // valueOf goes through Double.toString, so 0.1 becomes 0.1 instead of the long binary
      // expansion that new BigDecimal(double) would give.
      return BigDecimal.valueOf((Double) object);
    } else if (object instanceof BigInteger) {
      return new BigDecimal((BigInteger) object);
    } else if (object instanceof Integer) {
      return BigDecimal.valueOf(((Integer) object).intValue());
    } else if (object instanceof Date) {
      return BigDecimal.valueOf(((Date) object).getTime());
    } else {
      try {
        // Any other object is parsed from its string, so "12.50" keeps scale 2, while an
        // unparsable string such as "abc" is reported as ModelException code 200.
        return new BigDecimal(object.toString());
      } catch (NumberFormatException e) {
        throw new ModelException(200, "The value " + object + " can not be parsed to a decimal.");
      }
    }
  }

  @Override
  public String toString(Object value) {
    return fromObject(value).toString();
  }

  @Override
  protected ValueExpression normalizeInternal(ValueExpression ve) {
    BigDecimal decimal = null;
    try {
      // Conversion failures from fromObjectInternal, for a null or unparsable value, make
      // normalization return null instead of throwing.
      decimal = fromObjectInternal(ve.getValue());
    } catch (ModelException e) {
      return null;
    } catch (MetamodelException e) {
      return null;
    }
    // Truncates toward zero at two decimals: 3.149 becomes 3.14, -3.149 becomes -3.14, and 5
    // becomes 5.00.
    return ValueExpression.create(decimal.setScale(2, BigDecimal.ROUND_DOWN));
  }

}
