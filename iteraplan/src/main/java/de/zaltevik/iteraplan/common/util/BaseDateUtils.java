/*
 * Turns a Date into the start of its day as a Joda DateTime, in the default time zone.
 */
package de.zaltevik.iteraplan.common.util;

import java.util.Date;

import org.joda.time.DateTime;

/**
 * Date helpers.
 */
public final class BaseDateUtils {

  private BaseDateUtils() {
    // no instances
  }

  public static DateTime toDateTimeAtStartOfDay(Date date) {
    return new DateTime(date).withTimeAtStartOfDay();
  }
}
