package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.exception.ModelException;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Points in time, to the second. Texts are ISO date-times (<code>2016-03-31T14:05:00</code>, a date alone is its
 * start); milliseconds are dropped.
 */
public final class DateTimeAtomicDataType extends AtomicDateValueType {

  private static final long              serialVersionUID                           = 6001815373281430683L;

  /** The persistent name of the {@link DateTimeAtomicDataType}: 'datetime'. */
  public static final String             DATE_TIME_ATOMIC_DATA_TYPE_PERSISTENT_NAME = "datetime";

  private static final DateTimeFormatter FORMAT                                     = ISODateTimeFormat.dateHourMinuteSecond();

  public DateTimeAtomicDataType() {
    super(DATE_TIME_ATOMIC_DATA_TYPE_PERSISTENT_NAME);
  }

  @Override
  protected Date fromObjectInternal(Object input) {
    return new DateTime(toDate(input)).withMillisOfSecond(0).toDate();
  }

  /**
   * Reads a date from a date, calendar, joda date-time, number of milliseconds or ISO text; the result is a new object.
   */
  static Date toDate(Object input) {
    if (input == null) {
      throw new MetamodelException(4, "<null> Parameter not supported.");
    } else if (input instanceof Date) {
      return new Date(((Date) input).getTime());
    } else if (input instanceof Calendar) {
      return ((Calendar) input).getTime();
    } else if (input instanceof DateTime) {
      return ((DateTime) input).toDate();
    } else if (input instanceof Number) {
      return new Date(((Number) input).longValue());
    }
    try {
      return ISODateTimeFormat.dateTimeParser().parseDateTime(input.toString().trim()).toDate();
    } catch (IllegalArgumentException e) {
      throw new ModelException(200, "The value " + input + " can not be parsed to a date.");
    }
  }

  @Override
  public String toString(Object value) {
    return FORMAT.print(new DateTime(fromObject(value)));
  }
}
