package de.zaltevik.iteraplan.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * The time a release is in use; either end may be open (null).
 */
@Embeddable
public class RuntimePeriod {

  @Column(name = "runtime_start")
  private Date start;

  @Column(name = "runtime_end")
  private Date end;

  protected RuntimePeriod() {
    // for Hibernate
  }

  public RuntimePeriod(Date start, Date end) {
    this.start = start;
    this.end = end;
  }

  public Date getStart() {
    return start;
  }

  public Date getEnd() {
    return end;
  }
}
