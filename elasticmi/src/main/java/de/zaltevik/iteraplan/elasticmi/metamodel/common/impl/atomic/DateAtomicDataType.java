package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic;

import static de.zaltevik.iteraplan.common.util.BaseDateUtils.toDateTimeAtStartOfDay;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Calendar days. A value is the start of its day; texts are ISO dates (<code>2016-03-31</code>), and a time in a text or a
 * date is dropped.
 */
public final class DateAtomicDataType extends AtomicDateValueType {

  private static final long              serialVersionUID                      = -2338051431101598441L;

  /** The persistent name of the {@link DateAtomicDataType}: 'date'. */
  public static final String             DATE_ATOMIC_DATA_TYPE_PERSISTENT_NAME = "date";

  private static final DateTimeFormatter FORMAT                                = ISODateTimeFormat.date();

  public DateAtomicDataType() {
    super(DATE_ATOMIC_DATA_TYPE_PERSISTENT_NAME);
  }

  @Override
  protected Date fromObjectInternal(Object input) {
    return toDateTimeAtStartOfDay(DateTimeAtomicDataType.toDate(input)).toDate();
  }

  /**
   * Reads a date from its text.
   */
  public Date fromObject(String text) {
    return fromObject((Object) text);
  }

  @Override
  public String toString(Object value) {
    return toString(fromObject(value));
  }

  public String toString(Date date) {
    return FORMAT.print(new DateTime(date));
  }
}
