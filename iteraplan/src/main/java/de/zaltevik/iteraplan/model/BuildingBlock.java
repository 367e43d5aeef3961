package de.zaltevik.iteraplan.model;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;

import de.zaltevik.iteraplan.model.attribute.AttributeValueAssignment;

/**
 * An element of the architecture repository. All building blocks share one table. Its attribute value assignments are
 * saved and deleted with it, and loaded with it, so the change events can read them while a flush runs.
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public abstract class BuildingBlock {

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Integer                       id;

  private Date                          lastModificationTime;

  @OneToMany(mappedBy = "buildingBlock", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
  private Set<AttributeValueAssignment> attributeValueAssignments = new HashSet<AttributeValueAssignment>();

  public Integer getId() {
    return id;
  }

  public Date getLastModificationTime() {
    return lastModificationTime;
  }

  public void setLastModificationTime(Date lastModificationTime) {
    this.lastModificationTime = lastModificationTime;
  }

  public Set<AttributeValueAssignment> getAttributeValueAssignments() {
    return attributeValueAssignments;
  }
}
