package de.zaltevik.iteraplan.elasticmi.metamodel.common.base;

import java.io.Serializable;
import java.util.Date;

/**
 * An interval of dates, both ends included. A <code>null</code> start or end leaves the interval open on that side.
 */
public class DateInterval implements Serializable {

  private static final long serialVersionUID = -2960046337526532460L;

  /** The start of an interval open to the left. */
  public static final Date  LEFT_OPEN        = null;

  /** The end of an interval open to the right. */
  public static final Date  RIGHT_OPEN       = null;

  private final Date        start;
  private final Date        end;

  public DateInterval(Date start, Date end) {
    this.start = start;
    this.end = end;
  }

  public Date getStart() {
    return start;
  }

  public Date getEnd() {
    return end;
  }

  public boolean isLeftOpen() {
    return start == null;
  }

  public boolean isRightOpen() {
    return end == null;
  }

  public boolean isUnbounded() {
    return isLeftOpen() && isRightOpen();
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof DateInterval)) {
      return false;
    }
    DateInterval other = (DateInterval) obj;
    return sameDate(start, other.start) && sameDate(end, other.end);
  }

  private static boolean sameDate(Date d0, Date d1) {
    return d0 == null ? d1 == null : d1 != null && d0.getTime() == d1.getTime();
  }

  @Override
  public int hashCode() {
    return 31 * (start == null ? 0 : Long.hashCode(start.getTime())) + (end == null ? 0 : Long.hashCode(end.getTime()));
  }

  @Override
  public String toString() {
    return "[" + (start == null ? "" : start) + ";" + (end == null ? "" : end) + "]";
  }
}
