package de.zaltevik.iteraplan.businesslogic.service;

import de.zaltevik.iteraplan.model.attribute.AttributeType;

/**
 * A service for the attribute types of building blocks.
 */
public interface AttributeTypeService extends Service {

  /**
   * @return the attribute type of the given name, or null if there is none
   */
  AttributeType getAttributeTypeByName(String name);
}
