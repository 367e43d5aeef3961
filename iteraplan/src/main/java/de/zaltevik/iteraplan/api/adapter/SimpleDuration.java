package de.zaltevik.iteraplan.api.adapter;

import java.util.Date;

/**
 * Simple holder for the start and end of a date interval, exposed as public fields.
 */
public class SimpleDuration {
  /**
   * Built from a duration's start and end when reading property values.
   */
  public final Date from;
  public final Date to;
  
  public SimpleDuration(Date from, Date to) {
    this.from = from;
    this.to = to;
  }
}
