/*
 * Checks how each atomic data type reads values from objects, prints them, normalizes them and
 * compares them, and checks that aggregation and arithmetic operators are found by name. The
 * helpers wrap raw values into single-valued ElasticValues, so operators are exercised the same
 * way an evaluation would call them.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.google.common.collect.ImmutableSet;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException;
import de.zaltevik.iteraplan.elasticmi.exception.ModelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ComparisonOperatorExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.base.DateInterval;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RAtomicDataTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

class AtomicDataTypeTest {

  /**
   * Wraps a raw value as a single ValueExpression, the form that normalize and the operators take.
   */
  private static ElasticValue<ValueExpression> one(Object value) {
    return ElasticValue.one(ValueExpression.create(value));
  }

  /**
   * Both sides are read through fromObject first, so mixed inputs such as a String and an Integer
   * are compared as values of the type.
   */
  private static boolean compare(AtomicDataType type, String operator, Object value0, Object value1) {
    RAtomicDataTypeExpression<?> t = type.type();
    ComparisonOperatorExpression op = t.findComparisonOperator(operator);
    // Returns whatever the operator found by its name decides for the two single values.
    return op.compare(one(t.fromObject(value0)), one(t.fromObject(value1)));
  }

  /**
   * Maps an empty normalization result to null, so a value that normalizes away can be asserted as
   * null.
   */
  private static Object normalized(AtomicDataType type, Object value) {
    RAtomicDataTypeExpression<?> t = type.type();
    ElasticValue<ValueExpression> result = t.normalize(one(value));
    return result.isNone() ? null : result.getOne().getValue();
  }

  @Test
  void textsAreReadPrintedNormalizedAndCompared() {
    // Reading a boolean ignores the leading space and the upper case.
    assertEquals(Boolean.TRUE, AtomicDataType.BOOLEAN.type().fromObject(" TRUE"));
    assertEquals("false", AtomicDataType.BOOLEAN.type().toString(Boolean.FALSE));
    assertEquals("Ab", normalized(AtomicDataType.STRING, "  Ab "));
    // A text made only of blanks normalizes to no value.
    assertEquals(null, normalized(AtomicDataType.STRING, "   "));
    // String equality ignores case.
    assertTrue(compare(AtomicDataType.STRING, "=", "abc", "ABC"));
    assertTrue(compare(AtomicDataType.STRING, ".beginsWith", "Abcd", "ab"));
    // Normalizing rich text turns CRLF into LF.
    assertEquals("a\nb", normalized(AtomicDataType.RICH_TEXT, "a\r\nb"));
    assertTrue(compare(AtomicDataType.EMAIL, "=", "A@example.org", "a@example.org"));
    assertThrows(ModelException.class, () -> AtomicDataType.EMAIL.type().fromObject("no address"));
    // Geo values print both coordinates with six decimals, separated by a tilde.
    assertEquals("11.500000~48.100000", AtomicDataType.GEO.type().toString("11.5~48.1"));
    // Points 0.0001 apart on each axis still count as equal.
    assertTrue(compare(AtomicDataType.GEO, "=", "11.5~48.1", "11.5001~48.1001"));
    // The seventh decimal rounds up, so 11.1234567 prints as 11.123457.
    assertEquals("11.123457~48.100000", AtomicDataType.GEO.type().toString("11.1234567~48.1"));
  }

  @Test
  void numbersAreReadPrintedNormalizedAndCompared() {
    assertEquals(BigInteger.valueOf(42), AtomicDataType.INTEGER.type().fromObject("42"));
    // A number with a fraction is refused rather than cut down to an integer.
    assertThrows(ModelException.class, () -> AtomicDataType.INTEGER.type().fromObject("2.5"));
    assertEquals("7", AtomicDataType.INTEGER.type().toString(7L));
    assertTrue(compare(AtomicDataType.INTEGER, "<", 3, 12));
    // Normalization keeps two decimals and cuts the rest: 1.239 becomes 1.23, not 1.24.
    assertEquals(new BigDecimal("1.23"), normalized(AtomicDataType.DECIMAL, "1.239"));
    assertTrue(compare(AtomicDataType.DECIMAL, ">=", "2.00", 2));
    // 2.00 and 2 are equal as values even though their scales differ, so != is false.
    assertFalse(compare(AtomicDataType.DECIMAL, "!=", "2.00", "2"));
  }

  @Test
  void datesAreReadPrintedAndCompared() {
    DateAtomicDataType date = AtomicDataType.DATE.type();
    // The time part is read but dropped on printing, and two times on the same day compare equal.
    Date day = date.fromObject("2016-03-31T14:05:00");
    assertEquals("2016-03-31", AtomicDataType.DATE.type().toString(day));
    assertTrue(compare(AtomicDataType.DATE, "=", "2016-03-31T08:00:00", day));
    assertTrue(compare(AtomicDataType.DATE, ">", "2016-04-01", day));
    // Date-time keeps seconds but drops the milliseconds.
    assertEquals("2016-03-31T14:05:00", AtomicDataType.DATE_TIME.type().toString("2016-03-31T14:05:00.123"));
    // A one-second difference is enough to make date-times unequal.
    assertFalse(compare(AtomicDataType.DATE_TIME, "=", "2016-03-31T08:00:00", "2016-03-31T08:00:01"));
    // Dates in day.month.year form are refused.
    assertThrows(ModelException.class, () -> AtomicDataType.DATE.type().fromObject("31.03.2016"));
    DurationAtomicDataType duration = AtomicDataType.DURATION.type();
    DateInterval year = duration.fromObject("2016-01-01;2016-12-31");
    assertEquals("2016-01-01;2016-12-31", AtomicDataType.DURATION.type().toString(year));
    // A single date reads as an interval with an open end, printed with the trailing semicolon.
    assertEquals("2016-01-01;", AtomicDataType.DURATION.type().toString("2016-01-01"));
    // A fully open interval survives printing and reading back.
    assertEquals(new DateInterval(null, null), duration.fromObject(AtomicDataType.DURATION.type().toString(new DateInterval(null, null))));
    assertTrue(compare(AtomicDataType.DURATION, ".contains", year, "2016-03-01;2016-03-31"));
  }

  @Test
  void aggregationAndArithmeticOperatorsAreFoundByName() {
    RAtomicDataTypeExpression<?> integer = AtomicDataType.INTEGER.type();
    assertEquals(BigInteger.valueOf(5), integer.findAggregationOperator(".sum").aggregate(Arrays.asList(2, 3)));
    assertEquals(BigInteger.valueOf(6), integer.findAggregationOperator(".prod").aggregate(Arrays.asList(2, 3)));
    // Sorting 3, 1, 2, 2 gives 1, 2, 2, 3, and the median comes out as 2.
    assertEquals(BigInteger.valueOf(2), integer.findAggregationOperator(".median").aggregate(Arrays.asList(3, 1, 2, 2)));
    // The mode operator returns a set, here holding 2, the only value seen twice.
    assertEquals(ImmutableSet.of(BigInteger.valueOf(2)), integer.findAggregationOperator(".modi").aggregate(Arrays.asList(3, 2, 2)));
    // The string 3 is read as an integer before multiplying by 4.
    assertEquals(BigInteger.valueOf(12), integer.findArithmeticOperator(".mult").compute("3", 4));
    // Decimal division keeps five decimals, so 2 / 3 gives 0.66667.
    assertEquals(new BigDecimal("0.66667"), AtomicDataType.DECIMAL.type().findArithmeticOperator(".div").compute(2, 3));
    assertEquals(new BigDecimal("2.50000"), AtomicDataType.DECIMAL.type().findAggregationOperator(".mean").aggregate(Arrays.asList(2, 3)));
    Date early = ((DateAtomicDataType) AtomicDataType.DATE.type()).fromObject("2016-01-01");
    // The minimum compares a date given as a String with a Date, and returns the earlier one.
    assertEquals(early, AtomicDataType.DATE.type().findAggregationOperator(".min").aggregate(Arrays.asList("2016-05-01", early)));

    // Asking for an operator the type lacks fails with error code 2.
    assertEquals(2, assertThrows(ElasticMiException.class, () -> integer.findComparisonOperator(".contains")).getErrorCode());
    assertThrows(ElasticMiException.class, () -> AtomicDataType.STRING.type().findArithmeticOperator(".add"));
    // Integer division by zero fails with an ElasticMiException.
    assertThrows(ElasticMiException.class, () -> integer.findArithmeticOperator(".div").compute(1, 0));
  }
}
