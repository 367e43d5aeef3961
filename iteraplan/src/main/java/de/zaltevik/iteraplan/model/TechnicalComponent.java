/*
 * A stored technical component that is a Releasable: a name, a flag for interface use, and its
 * releases. The releases set is filled from each TechnicalComponentRelease's technicalComponent
 * link and loads with the component.
 */
package de.zaltevik.iteraplan.model;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;

/**
 * A technical component; the building blocks are its releases.
 */
@Entity
public class TechnicalComponent implements Releasable {

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Integer      id;

  private String       name;

  /** Whether its releases may carry interfaces. */
  private boolean      availableForInterfaces;

  @OneToMany(mappedBy = "technicalComponent", targetEntity = TechnicalComponentRelease.class, fetch = FetchType.EAGER)
  private Set<Release> releases = new HashSet<Release>();

  public Integer getId() {
    return id;
  }

  @Override
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * TechnicalComponentRelease reads this for its own answer. No setter exists here, so a new
   * component starts with false.
   */
  public boolean isAvailableForInterfaces() {
    return availableForInterfaces;
  }

  @Override
  public Set<Release> getReleases() {
    return releases;
  }
}
