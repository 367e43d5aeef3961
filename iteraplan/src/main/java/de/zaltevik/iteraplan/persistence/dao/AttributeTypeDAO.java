package de.zaltevik.iteraplan.persistence.dao;

import de.zaltevik.iteraplan.model.attribute.AttributeType;

/**
 * Reads and writes {@link AttributeType}s.
 */
public class AttributeTypeDAO extends DAOTemplate<AttributeType, Integer> {

  public AttributeTypeDAO() {
    super(AttributeType.class);
  }

  /**
   * @return the attribute type of the given name, or null if there is none
   */
  public AttributeType findByName(String name) {
    return findByProperty("name", name);
  }
}
