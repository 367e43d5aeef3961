package de.zaltevik.iteraplan.elasticmi.util;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.base.DateInterval;

/**
 * Compares date intervals. An open start lies before every date, an open end after every date.
 */
final class DateIntervalUtils {

  private DateIntervalUtils() {
    // no instances
  }

  /**
   * @return whether the first interval starts strictly before the second one
   */
  static boolean startsBefore(DateInterval first, DateInterval second) {
    if (first.isLeftOpen()) {
      return !second.isLeftOpen();
    }
    return !second.isLeftOpen() && first.getStart().before(second.getStart());
  }

  /**
   * @return whether the first interval starts strictly after the second one
   */
  static boolean startsAfter(DateInterval first, DateInterval second) {
    return startsBefore(second, first);
  }

  /**
   * @return whether the first interval ends strictly after the second one
   */
  static boolean endsAfter(DateInterval first, DateInterval second) {
    if (first.isRightOpen()) {
      return !second.isRightOpen();
    }
    return !second.isRightOpen() && first.getEnd().after(second.getEnd());
  }

  /**
   * @return whether the intervals share at least one date (both ends belong to an interval)
   */
  static boolean isOverlapping(DateInterval first, DateInterval second) {
    return startsNotAfterEnd(first, second) && startsNotAfterEnd(second, first);
  }

  private static boolean startsNotAfterEnd(DateInterval starting, DateInterval ending) {
    return starting.isLeftOpen() || ending.isRightOpen() || !starting.getStart().after(ending.getEnd());
  }
}
