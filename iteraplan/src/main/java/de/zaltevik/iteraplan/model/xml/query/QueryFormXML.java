package de.zaltevik.iteraplan.model.xml.query;

/**
 * A query form as it is stored: the type of the building blocks it selects and, where set, the attribute value they
 * must hold.
 */
public class QueryFormXML {

  private final String type;
  private final String attributeTypeName;
  private final String attributeValue;

  /**
   * @param type
   *          the simple name of the building-block type, e.g. <code>InformationSystemRelease</code>
   * @param attributeTypeName
   *          the name of the attribute type whose value the blocks must hold, or null for all blocks of the type
   * @param attributeValue
   *          that value
   */
  public QueryFormXML(String type, String attributeTypeName, String attributeValue) {
    this.type = type;
    this.attributeTypeName = attributeTypeName;
    this.attributeValue = attributeValue;
  }

  public String getType() {
    return type;
  }

  public String getAttributeTypeName() {
    return attributeTypeName;
  }

  public String getAttributeValue() {
    return attributeValue;
  }
}
