/*
 * A stored information system that is a Releasable: its name plus the releases pointing at it,
 * which load together with the system.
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
 * An information system; the building blocks are its releases.
 */
@Entity
public class InformationSystem implements Releasable {

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Integer      id;

  private String       name;

  /**
   * The release's informationSystem field owns this link, so only setting that field stores it.
   * targetEntity names the concrete class because the set is typed by the abstract Release.
   */
  @OneToMany(mappedBy = "informationSystem", targetEntity = InformationSystemRelease.class, fetch = FetchType.EAGER)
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

  @Override
  public Set<Release> getReleases() {
    return releases;
  }
}
