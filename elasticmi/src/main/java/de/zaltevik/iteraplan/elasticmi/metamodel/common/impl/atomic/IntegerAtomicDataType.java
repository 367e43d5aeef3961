/*
 * Implements the integer value type as a ratio-scale type over BigInteger: it converts input
 * objects to BigInteger, compares wrapped values, and does arithmetic for the operators that
 * ValueTypeOperatorAnnotation marks with persistent names such as ">" or ".add". Every comparison
 * operator goes through the two private helpers isGreater and areEqual, so the handling of none
 * values is decided in one place. Each arithmetic operator first passes the left operand through
 * BigInteger.valueOf(first.longValue()) and then applies the BigInteger operation with the right
 * operand. Input other than BigInteger, Integer or Long is converted by the decimal type and then
 * narrowed to a whole number.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException;
import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.exception.ModelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.RatioScaleValueType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation.TypeOfOperator;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.io.Serial;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;
import java.util.List;

/**
 * {@link RatioScaleValueType} for integer values.
 */
public final class IntegerAtomicDataType extends AtomicRatioValueType<BigInteger> implements RatioScaleValueType<BigInteger> {
  @Serial
  private static final long serialVersionUID = 3466524067403612192L;

  /** The persistent name of the {@link IntegerAtomicDataType}: 'integer'. */
  public static final String INTEGER_ATOMIC_DATA_TYPE_PERSISTENT_NAME = "integer";

  public IntegerAtomicDataType() {
    super(BigInteger.class, INTEGER_ATOMIC_DATA_TYPE_PERSISTENT_NAME, true);
  }

  /**
   * A none on either side makes the result false, so none is neither greater nor smaller than any
   * number; otherwise compareTo decides, and for BigInteger it returns only -1, 0 or 1.
   */
  private boolean isGreater(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    if (a.isNone() || b.isNone()) {
      return false;
    } else {
      return extractValue(a).compareTo(extractValue(b)) == 1;
    }
  }

  /**
   * Two none values count as equal, and a none never equals a number; two numbers are compared by
   * value through compareTo.
   */
  private boolean areEqual(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    if (a.isNone()) {
      return b.isNone();
    } else {
      if (b.isNone()) {
        return false;
      } else {
        return extractValue(a).compareTo(extractValue(b)) == 0;
      }
    }
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ">", messageKeyIdentifier = "greater", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean greater(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    return isGreater(a, b);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ">=", messageKeyIdentifier = "greaterequals", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean greaterOrEquals(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    // Because isGreater is false whenever a none is involved, two none values reach true only
    // through areEqual, and a single none gives false.
    return isGreater(a, b) || areEqual(a, b);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "<", messageKeyIdentifier = "less", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean less(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    // Swapping the arguments reuses isGreater for the strict less-than, with the same none
    // handling.
    return isGreater(b, a);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "<=", messageKeyIdentifier = "lessequals", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean lessOrEquals(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    return isGreater(b, a) || areEqual(a, b);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "=", messageKeyIdentifier = "equals", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean areEquals(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    return areEqual(a, b);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "!=", messageKeyIdentifier = "notequals", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean notEquals(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    // Negates areEquals, so a none against a number gives true and two none values give false.
    return !areEquals(a, b);
  }

  @Override
  protected BigInteger getUnit() {
    return BigInteger.ONE;
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".add", messageKeyIdentifier = "add", type = TypeOfOperator.ARITHMETIC, needsBracketing = true)
  public BigInteger add(BigInteger first, BigInteger second) {
    // The sum is built from the long value of first plus second, e.g. 3 and 4 give 7; sub, mult
    // and div start from first in the same way.
    return BigInteger.valueOf(first.longValue()).add(second);
  }

  @Override
  protected BigInteger getZero() {
    return BigInteger.ZERO;
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".sub", messageKeyIdentifier = "sub", type = TypeOfOperator.ARITHMETIC, needsBracketing = true)
  public BigInteger sub(BigInteger first, BigInteger second) {
    return BigInteger.valueOf(first.longValue()).subtract(second);
  }

  @Override
  protected void sort(List<BigInteger> list) {
    Collections.sort(list);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".mult", messageKeyIdentifier = "mult", type = TypeOfOperator.ARITHMETIC, needsBracketing = true)
  public BigInteger mult(BigInteger first, BigInteger second) {
    return BigInteger.valueOf(first.longValue()).multiply(second);
  }

  // Division by zero is reported as an ElasticMiException instead of an ArithmeticException.
  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".div", messageKeyIdentifier = "div", type = TypeOfOperator.ARITHMETIC, needsBracketing = true)
  public BigInteger div(BigInteger first, BigInteger second) {
    // The zero check comes before the division and uses error code 2.
    if (BigInteger.ZERO.equals(second)) {
      throw new ElasticMiException(2, "Can not divide by zero.");
    }
    // BigInteger.divide truncates toward zero, so 7 / 2 gives 3 and -7 / 2 gives -3.
    return BigInteger.valueOf(first.longValue()).divide(second);
  }

  @Override
  protected BigInteger scalarDivision(BigInteger result, int countRows) {
    // Divides the total by the row count through div, so a count of zero raises the
    // ElasticMiException from div, and a total of 10 over 4 rows gives 2.
    return div(result, BigInteger.valueOf(countRows));
  }

  @Override
  protected BigInteger power(BigInteger base, double exponent) {
    // Computed in double precision and then floored, e.g. base 10 with exponent 0.5 gives about
    // 3.162, which becomes 3.
    return BigInteger.valueOf((long) Math.floor(Math.pow(base.doubleValue(), exponent)));
  }

  @Override
  protected BigInteger fromObjectInternal(Object input) {
    // Null is rejected with MetamodelException code 4; the three integral Java types are converted
    // directly, and anything else goes through the decimal type.
    if (input == null) {
      throw new MetamodelException(4, "<null> Parameter not supported.");
    } else if (input instanceof BigInteger) {
      return new BigInteger(input.toString());
    } else if (input instanceof Integer) {
      return BigInteger.valueOf(((Integer) input).longValue());
    } else if (input instanceof Long) {
      return BigInteger.valueOf(((Long) input).longValue());
    } else {
      try {
        // Pipe input via DecimalAtomicDataType to support conversion from other
        // formats.
        BigDecimal result = (BigDecimal) AtomicDataType.DECIMAL.type().fromObject(input);
        // longValueExact throws ArithmeticException when the decimal has a nonzero fractional part
        // or does not fit in a long, so 2.0 becomes 2 while 2.5 is rejected; that exception and a
        // NumberFormatException both become ModelException code 200.
        return BigInteger.valueOf(result.longValueExact());
      } catch (NumberFormatException e) {
        throw new ModelException(200, "The value " + input + " can not be parsed to an integer.");
      } catch (ArithmeticException e) {
        throw new ModelException(200, "The value " + input + " can not be parsed to an integer.");
      }
    }
  }

  @Override
  public String toString(Object value) {
    // Converts the input with fromObject before printing, so the output is the decimal digits of
    // the resulting BigInteger rather than the input's own toString.
    return fromObject(value).toString();
  }

}
