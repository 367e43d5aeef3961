package de.zaltevik.iteraplan.model;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

/**
 * A project. Projects form a hierarchy: deleting a project deletes its children too.
 */
@Entity
public class Project extends BuildingBlock {

  private String       name;

  @ManyToOne
  private Project      parent;

  @OneToMany(mappedBy = "parent", cascade = CascadeType.REMOVE)
  private Set<Project> children = new HashSet<Project>();

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Project getParent() {
    return parent;
  }

  /**
   * Moves this project under the given one (or to the top for null), on both sides.
   */
  public void setParent(Project parent) {
    if (this.parent != null) {
      this.parent.children.remove(this);
    }
    this.parent = parent;
    if (parent != null) {
      parent.children.add(this);
    }
  }
}
