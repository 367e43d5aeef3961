package de.zaltevik.iteraplan.model;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;

/**
 * A release of a {@link Releasable}: a building block with a version and a runtime period.
 */
@Entity
public abstract class Release extends BuildingBlock {

  @Column(name = "release_version")
  private String        version;

  @Embedded
  private RuntimePeriod runtimePeriod;

  /**
   * @return the thing this is a release of; null until it is set
   */
  protected abstract Releasable getReleasable();

  /**
   * @return the name of the released thing, followed by <code> # </code> and the version where a version is set
   */
  public String getReleaseName() {
    String name = getReleasable() == null ? "" : getReleasable().getName();
    return version == null || version.isEmpty() ? name : name + " # " + version;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public RuntimePeriod getRuntimePeriod() {
    return runtimePeriod;
  }

  public void setRuntimePeriod(RuntimePeriod runtimePeriod) {
    this.runtimePeriod = runtimePeriod;
  }
}
