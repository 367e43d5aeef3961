package de.zaltevik.iteraplan.model.queries;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A stored query, known by its id: it selects the building blocks of one type, where an attribute type is named only
 * those holding the given value of it.
 */
@Entity
public class SavedQuery {

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Integer id;

  private String  name;

  /** The simple name of the building-block type selected, e.g. <code>InformationSystemRelease</code>. */
  private String  resultType;

  /** The name of the attribute type whose value the selected blocks hold, or null for all blocks of the type. */
  private String  attributeTypeName;

  private String  attributeValue;

  public Integer getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getResultType() {
    return resultType;
  }

  public void setResultType(String resultType) {
    this.resultType = resultType;
  }

  public String getAttributeTypeName() {
    return attributeTypeName;
  }

  public void setAttributeTypeName(String attributeTypeName) {
    this.attributeTypeName = attributeTypeName;
  }

  public String getAttributeValue() {
    return attributeValue;
  }

  public void setAttributeValue(String attributeValue) {
    this.attributeValue = attributeValue;
  }
}
