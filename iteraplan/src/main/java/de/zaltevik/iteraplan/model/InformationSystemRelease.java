/*
 * A release owned by one InformationSystem; returning that system from getReleasable lets Release
 * build its name from the system's name.
 */
package de.zaltevik.iteraplan.model;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

/**
 * A release of a {@link InformationSystem}.
 */
@Entity
public class InformationSystemRelease extends Release {

  @ManyToOne
  private InformationSystem informationSystem;

  @Override
  protected Releasable getReleasable() {
    return informationSystem;
  }

  public InformationSystem getInformationSystem() {
    return informationSystem;
  }

  public void setInformationSystem(InformationSystem informationSystem) {
    this.informationSystem = informationSystem;
  }
}
