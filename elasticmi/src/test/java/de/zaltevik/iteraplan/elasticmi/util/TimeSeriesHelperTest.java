/*
 * Checks TimeSeriesHelper, which writes a value over a date interval into a map from intervals to
 * values and returns the new map, splitting, cutting or merging intervals as needed. The helpers
 * build days in January 2020 and series from alternating interval and value arguments.
 */
package de.zaltevik.iteraplan.elasticmi.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.LinkedHashMap;

import org.joda.time.LocalDate;
import org.junit.jupiter.api.Test;

import com.google.common.collect.Maps;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.base.DateInterval;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;

class TimeSeriesHelperTest {

  private static final ValueExpression A = ValueExpression.create("A");
  private static final ValueExpression B = ValueExpression.create("B");
  private static final ValueExpression C = ValueExpression.create("C");

  /**
   * Both bounds count as whole days: cutting 1–31 at 10–20 leaves 1–9 and 21–31.
   */
  private static DateInterval jan(int start, int end) {
    return new DateInterval(day(start), day(end));
  }

  private static Date day(int dayOfJanuary) {
    return new LocalDate(2020, 1, dayOfJanuary).toDate();
  }

  /**
   * Arguments alternate between an interval and its value; the expected maps are compared with Map
   * equality, which ignores insertion order.
   */
  private static LinkedHashMap<DateInterval, ValueExpression> series(Object... intervalsAndValues) {
    LinkedHashMap<DateInterval, ValueExpression> map = Maps.newLinkedHashMap();
    for (int i = 0; i < intervalsAndValues.length; i += 2) {
      map.put((DateInterval) intervalsAndValues[i], (ValueExpression) intervalsAndValues[i + 1]);
    }
    return map;
  }

  @Test
  void aValueInsideAnIntervalSplitsItAndAnEqualValueMergesTheParts() {
    LinkedHashMap<DateInterval, ValueExpression> split = TimeSeriesHelper.getNewMap(series(jan(1, 31), A), jan(10, 20), B);
    assertEquals(series(jan(1, 9), A, jan(10, 20), B, jan(21, 31), A), split);
    assertEquals(B, TimeSeriesHelper.getTemporalKeyValue(split, day(15)).getValue());

    // Writing A back over 10–20 leaves three adjacent A intervals, which are merged into one 1–31
    // entry.
    assertEquals(series(jan(1, 31), A), TimeSeriesHelper.getNewMap(split, jan(10, 20), A));
  }

  @Test
  void aValueOverlappingTwoIntervalsCutsBoth() {
    LinkedHashMap<DateInterval, ValueExpression> result = TimeSeriesHelper.getNewMap(series(jan(1, 15), A, jan(16, 31), B), jan(10, 20), C);
    // C takes 10–20, so A keeps 1–9 and B keeps 21–31.
    assertEquals(series(jan(1, 9), A, jan(10, 20), C, jan(21, 31), B), result);
  }

  @Test
  void intervalsAreCutAtToday() {
    Date today = LocalDate.now().toDate();
    DateInterval untilNextMonth = new DateInterval(day(1), LocalDate.now().plusMonths(1).toDate());
    // An interval that ends next month is cut at today; this holds for any today after 1 January
    // 2020.
    assertEquals(series(new DateInterval(day(1), today), A), TimeSeriesHelper.getNewMap(series(), untilNextMonth, A));
  }
}
