/*
 * A stored text value of one attribute type. Building blocks reach it only through
 * AttributeValueAssignment, and AttributeValueDAO deletes values that no assignment holds any
 * more.
 */
package de.zaltevik.iteraplan.model.attribute;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * A value of an {@link AttributeType}; building blocks hold it through {@link AttributeValueAssignment}s.
 */
@Entity
public class AttributeValue {

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Integer       id;

  /**
   * Required, so every stored value has a type; the protected no-argument constructor leaves it
   * null only while Hibernate fills the fields.
   */
  @ManyToOne(optional = false)
  private AttributeType attributeType;

  @Column(name = "av_value")
  private String        value;

  protected AttributeValue() {
    // for Hibernate
  }

  public AttributeValue(AttributeType attributeType, String value) {
    this.attributeType = attributeType;
    this.value = value;
  }

  public Integer getId() {
    return id;
  }

  /**
   * Returns the type given to the constructor.
   */
  public AttributeType getAbstractAttributeType() {
    return attributeType;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
