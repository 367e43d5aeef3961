/*
 * A stored attribute type known by a unique, non-null name. It holds a flag saying whether one
 * building block may carry several of its values; only the constructor sets that flag.
 */
package de.zaltevik.iteraplan.model.attribute;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * The type of an attribute of building blocks, e.g. "Costs", known by its unique name.
 */
@Entity
public class AttributeType implements MultiassignementType<AttributeType> {

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Integer id;

  /**
   * Unique names let AttributeTypeDAO.findByName rely on uniqueResult, which returns null when
   * there is no match and at most one row otherwise.
   */
  @Column(unique = true, nullable = false)
  private String  name;

  private boolean multiassignmenttype;

  protected AttributeType() {
    // for Hibernate
  }

  public AttributeType(String name, boolean multiassignmenttype) {
    this.name = name;
    this.multiassignmenttype = multiassignmenttype;
  }

  public Integer getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  @Override
  public boolean isMultiassignmenttype() {
    return multiassignmenttype;
  }
}
