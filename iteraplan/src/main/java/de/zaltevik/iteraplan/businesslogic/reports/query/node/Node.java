package de.zaltevik.iteraplan.businesslogic.reports.query.node;

import de.zaltevik.iteraplan.model.attribute.AttributeType;

/**
 * A query tree, as the query service evaluates it: the building blocks of one type, where an attribute type is set
 * only those holding the given value of it.
 */
public class Node {

  private final String        typeName;
  private final AttributeType attributeType;
  private final String        attributeValue;

  public Node(String typeName, AttributeType attributeType, String attributeValue) {
    this.typeName = typeName;
    this.attributeType = attributeType;
    this.attributeValue = attributeValue;
  }

  /**
   * @return the simple name of the building-block entity type
   */
  public String getTypeName() {
    return typeName;
  }

  /**
   * @return the attribute type of the condition, or null for none
   */
  public AttributeType getAttributeType() {
    return attributeType;
  }

  public String getAttributeValue() {
    return attributeValue;
  }
}
