package de.zaltevik.iteraplan.elasticmi.util;

import static de.zaltevik.iteraplan.common.util.BaseDateUtils.toDateTimeAtStartOfDay;

import com.google.common.collect.Maps;

import de.zaltevik.iteraplan.elasticmi.exception.ModelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.base.DateInterval;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.joda.time.DateTime;

/**
 * A helping class for a {@link LinkedHashMap}, which uses {@link DateInterval}s as keys and {@link ValueExpression}s as values
 */
public final class TimeSeriesHelper {

  private TimeSeriesHelper() {
    // util class
  }

  /**
   * Checks if a new value has to be inserted or if an old one has to be updated and makes the insertion / update. The {@link DateInterval} of the new
   * value cannot have a date from the future!
   * 
   * @param oldValues
   * @param dateInterval
   * @param value
   * @return a {@link LinkedHashMap} representing the new value, represents unequivocally the value of a specific attribute or relationship
   */
  public static LinkedHashMap<DateInterval, ValueExpression> getNewMap(LinkedHashMap<DateInterval, ValueExpression> oldValues, DateInterval dateInterval,
      ValueExpression value) {
    LinkedHashMap<DateInterval, ValueExpression> newValues = null;
    if (oldValues.isEmpty()) {
      // When the series is empty, the entry is only added if it has no start or starts today or
      // earlier. Otherwise newValues stays null and checkTemporalValues turns it into an empty
      // map.
      if (dateInterval.isLeftOpen() || dateInterval.getStart().compareTo(toDateTimeAtStartOfDay(new Date()).toDate()) <= 0) {
        newValues = Maps.newLinkedHashMap();
        // A bounded end after today is cut to today, so a new first entry never reaches past
        // today. A right-open interval is kept as it is.
        DateInterval di = !dateInterval.isRightOpen() && dateInterval.getEnd().compareTo(toDateTimeAtStartOfDay(new Date()).toDate()) > 0
            ? new DateInterval(dateInterval.getStart(), toDateTimeAtStartOfDay(new Date()).toDate())
            : dateInterval;
        newValues.put(di, value);
      }
    } else {
      if (oldValues.containsKey(dateInterval)) {
        // The copy leaves oldValues unchanged and keeps its key order.
        newValues = Maps.newLinkedHashMap(oldValues);
        if (value == null) { // user wants to remove the value for this DateInterval
          newValues.remove(dateInterval);
        } else {
          newValues.put(dateInterval, value);
        }
      } else { // the argument DateInterval is not in the old series
        newValues = Maps.newLinkedHashMap();
        DateInterval[] adjacents = getAdjacents(oldValues, dateInterval);
        DateInterval predecessor = adjacents[0];
        DateInterval successor = adjacents[1];

        // With no predecessor the new interval goes first, so the map stays ordered by start. A
        // null value inserts nothing here.
        if (predecessor == null && value != null) {
          newValues.put(dateInterval, value); // add this DateInterval as first element
        }

        for (Entry<DateInterval, ValueExpression> oldEntry : oldValues.entrySet()) {
          DateInterval di = oldEntry.getKey();
          ValueExpression oldValue = oldEntry.getValue();

          // Entries starting before both the predecessor and the new interval are copied
          // unchanged.
          if ((predecessor == null || DateIntervalUtils.startsBefore(di, predecessor)) && (DateIntervalUtils.startsBefore(di, dateInterval))) {
            // the DateInterval starts before the model DateInterval
            newValues.put(di, oldValue);
          } else if (di.equals(predecessor)) {
            // the predecessor DateInterval can be cut or be moved
            if (DateIntervalUtils.isOverlapping(di, dateInterval)) {
              // cut the DateInterval before the argument DateInterval
              DateTime end = new DateTime(dateInterval.getStart());
              // The predecessor is cut to end the day before the new start. For example, 1–31 Jan
              // with a new start of 10 Jan becomes 1–9 Jan.
              di = new DateInterval(di.getStart(), end.minusDays(1).toDate());
            }

            newValues.put(di, oldValue);
            if (value != null) {
              newValues.put(dateInterval, value);
            }

            // If it is necessary to cut the predecessor DateInterval into two DateInterval we have to add a new one
            if (predecessor.equals(successor)) {
              // One old interval holds both ends of the new one, so the part after the new end is
              // re-added with the old value. For example, 10–20 Jan inside 1–31 Jan gives 1–9,
              // 10–20 and 21–31 Jan.
              DateTime start = new DateTime(dateInterval.getEnd());
              newValues.put(new DateInterval(start.plusDays(1).toDate(), successor.getEnd()), oldValue);
            }
          } else if (di.equals(successor)) {
            // di is the successor
            if (mergeRequired(predecessor, successor, dateInterval, oldValues)) {
              // the successor has to start right after the argument DateInterval, so we have to adjust the start
              DateTime start = new DateTime(dateInterval.getEnd());
              // For example, a new end of 20 Jan moves a successor of 15 Jan–28 Feb to 21 Jan–28
              // Feb.
              di = new DateInterval(start.plusDays(1).toDate(), di.getEnd());
            }
            newValues.put(di, oldValue);
          } else if (successor != null && DateIntervalUtils.startsAfter(di, successor)) {
            // Entries starting after the successor are kept. Any other entry between predecessor
            // and successor is dropped, because the new interval replaces it.
            newValues.put(di, oldValue);
          }
        }
      }
    }

    // Check the values
    return checkTemporalValues(newValues);
  }

  /**
   * Checks if the keys and values in a {@link LinkedHashMap} which is used to represent a time series is saved correctly. If it is possible to merge two
   * {@link DateInterval}s they will be merged.
   * {@link DateInterval}s starting after today are dropped and ends after today are cut to today.
   * 
   * @param values
   *          a map with date-intervals and the corresponding values for each date-interval
   * @return a {@link LinkedHashMap} with valid date-intervals and their values
   */
  public static LinkedHashMap<DateInterval, ValueExpression> checkTemporalValues(LinkedHashMap<DateInterval, ValueExpression> values) {
    // A null map yields an empty map.
    if (values == null) {
      return Maps.newLinkedHashMap();
    }
    // A single entry is returned as given, without the cut to today. A single null value yields an
    // empty map.
    if (values.size() == 1) {
      if (values.entrySet().iterator().next().getValue() == null) {
        return Maps.newLinkedHashMap();
      }
      return values;
    }
    ValueExpression val = null;

    DateInterval di = null;

    LinkedHashMap<DateInterval, ValueExpression> checked = Maps.newLinkedHashMap();
    Date today = toDateTimeAtStartOfDay(new Date()).toDate();

    for (Entry<DateInterval, ValueExpression> entry : values.entrySet()) {
      DateInterval currentRp = entry.getKey();

      // Entries starting after today are skipped and do not become the previous entry for merging.
      if (currentRp.isLeftOpen() || today.compareTo(currentRp.getStart()) >= 0) {
        // A bounded end after today is cut to today.
        Date end = !currentRp.isRightOpen() && today.compareTo(currentRp.getEnd()) < 0 ? today : currentRp.getEnd();

        DateInterval diToInsert = new DateInterval(currentRp.getStart(), end);

        ValueExpression currentVal = entry.getValue();
        if (di == null) {
          checked.put(diToInsert, currentVal);
        } else if (val.equals(currentVal) && isAdjacentSuccessor(di, diToInsert)) {
          diToInsert = new DateInterval(di.getStart(), diToInsert.getEnd());
          // merge with previous
          checked.remove(di);
          checked.put(diToInsert, val);
        } else if (!DateIntervalUtils.isOverlapping(di, diToInsert)) {
          checked.put(diToInsert, currentVal);
        } else {
          throw new ModelException(201, "Overlapping DateIntervals");
        }

        // di and val always hold the last inserted, possibly merged, entry.
        di = diToInsert;
        val = currentVal;
      }
    }
    return checked;
  }

  /**
   * Indicates whether the second {@link DateInterval} can be merged to the first (i.e. second is the adjacent successor)
   * 
   * @param first
   * @param second
   * @return true if the values can be merged
   */
  private static boolean isAdjacentSuccessor(DateInterval first, DateInterval second) {
    if (first == null || second == null) {
      throw new ModelException(1, "Invalid date intervals");
    }
    // Open ends cannot touch a neighbour, so such intervals are never merged.
    if (first.isRightOpen() || second.isLeftOpen()) {
      // RIGHT-OPEN can't be merged with another DateInterval
      return false;
    }
    DateTime firstEnd = new DateTime(first.getEnd());
    DateTime secondStart = new DateTime(second.getStart());
    // The second interval must start after the first ends and less than two days later. With dates
    // at start of day that means the next day: end 9 Jan and start 10 Jan is true, start 11 Jan is
    // false.
    return firstEnd.isBefore(secondStart) && firstEnd.plusDays(2).isAfter(secondStart);
  }

  /**
   * Looks into a map, that uses {@link DateInterval}s as keys and {@link ValueExpression}s as values and returns the map entry, that contains the key with
   * the given {@link Date}.
   * 
   * @param values
   * @param date
   * @return the entry which is valid at the specified date, or an entry with an unbounded key and a {@code null} value if there is none
   */
  public static Entry<DateInterval, ValueExpression> getTemporalKeyValue(LinkedHashMap<DateInterval, ValueExpression> values, Date date) {
    for (Entry<DateInterval, ValueExpression> e : values.entrySet()) {
      DateInterval dateInterval = e.getKey();
      // Ends are compared with the start of the date's day, so the end day counts fully. The first
      // matching entry in map order wins.
      if (dateInterval.isUnbounded()
          || (!dateInterval.isLeftOpen()
              && (dateInterval.getStart().compareTo(date) <= 0 && (dateInterval.isRightOpen()
                  || dateInterval.getEnd().compareTo(toDateTimeAtStartOfDay(date).toDate()) >= 0)))
          || (dateInterval.isLeftOpen() && dateInterval.getEnd().compareTo(toDateTimeAtStartOfDay(date).toDate()) >= 0)) {
        return e;
      }
    }

    // With no match, a detached entry with an unbounded key and a null value is returned. Setting
    // its value does not change values.
    DateInterval key = new DateInterval(DateInterval.LEFT_OPEN, DateInterval.RIGHT_OPEN);
    Map<DateInterval, ValueExpression> detached = Maps.newHashMap();
    detached.put(key, null);
    return detached.entrySet().iterator().next();
  }

  /**
   * Retrieves a {@link DateInterval}s two adjacent {@link DateInterval}s - the predecessor and the successor. The predecessor contains the start-{@link Date}
   * of the given {@link DateInterval}, the successor the end-{@link Date}. At least two or one or none adjacents can be found. This method finds the
   * most-closest adjacents, i.e. the predecessor overlaps the start-Date and the successor the end-Date of the given {@link DateInterval}.
   * 
   * @param map
   * @param dateInterval
   * @return an array with the predecessor and the successor (predecessor first), if no predecessor or no successor can be found the value is {@code null}
   *         (on the correct position in the result array)
   */
  private static DateInterval[] getAdjacents(LinkedHashMap<DateInterval, ValueExpression> map, DateInterval dateInterval) {
    DateInterval predecessor = null;
    DateInterval successor = null;
    for (Entry<DateInterval, ValueExpression> oldEntry : map.entrySet()) {
      DateInterval pointer = oldEntry.getKey();
      // The first key is taken unconditionally and rechecked below. After that, the latest key
      // starting before dateInterval wins.
      if (predecessor == null || !DateIntervalUtils.startsBefore(pointer, predecessor) && DateIntervalUtils.startsBefore(pointer, dateInterval)) {
        predecessor = pointer;
      }
      // The successor is the first key in map order that is right-open or ends after dateInterval.
      // The loop stops there, so this relies on start order. A right-open dateInterval never gets
      // a successor.
      if (!dateInterval.isRightOpen() && (successor == null && (pointer.isRightOpen() || DateIntervalUtils.endsAfter(pointer, dateInterval)))) {
        // dateInterval overlaps pointer's end date
        successor = pointer;
        break;
      }
    }

    // if the start date of dateInterval does not overlap with the pointer, having the pointer as predecessor is wrong
    if (predecessor != null && !DateIntervalUtils.startsBefore(predecessor, dateInterval)) {
      // dateInterval does not overlap predecessor's start date
      predecessor = null;
    }

    return new DateInterval[] { predecessor, successor };
  }

  /**
   * Checks whether two {@link DateInterval} of {@code dateIntervalMap} should be merged regarding a new {@code dateInterval} and an existing adjacent
   * successor. If a merge is necessary returns {@code true} and {@code false} if there is no need.
   * 
   * @param predecessor
   * @param successor
   * @param dateInterval
   * @param dateIntervalMap
   * @return true if a merge is necessary, else false.
   */
  private static boolean mergeRequired(DateInterval predecessor, DateInterval successor, DateInterval dateInterval,
      LinkedHashMap<DateInterval, ValueExpression> dateIntervalMap) {
    // if the key successor dateInterval overlaps a new key dateInterval, it can't be equal with newValue
    if (DateIntervalUtils.isOverlapping(dateInterval, successor)) {
      // The successor overlaps the new interval, so it must start after it.
      return true;
    } else {
      boolean pred = false;
      // True when some key other than the successor directly follows the predecessor in map order.
      // Those keys are dropped, and the successor's start is moved to close the gap. Without a
      // predecessor this is always false.
      for (DateInterval di : dateIntervalMap.keySet()) {
        if (pred && !di.equals(successor)) {
          return true;
        } else if (di.equals(predecessor)) {
          pred = true;
        } else {
          pred = false;
        }
      }
      return false;
    }
  }
}
