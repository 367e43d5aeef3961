package de.zaltevik.iteraplan.model;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

/**
 * A release of a {@link TechnicalComponent}.
 */
@Entity
public class TechnicalComponentRelease extends Release {

  @ManyToOne
  private TechnicalComponent technicalComponent;

  @Override
  protected Releasable getReleasable() {
    return technicalComponent;
  }

  /**
   * @return whether the component is available for interfaces; false without a component
   */
  public boolean isAvailableForInterfaces() {
    return technicalComponent != null && technicalComponent.isAvailableForInterfaces();
  }

  public TechnicalComponent getTechnicalComponent() {
    return technicalComponent;
  }
}
