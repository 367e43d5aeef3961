/*
 * Looks attribute types up by name through a DAO, which must be set with the setter before the
 * first call.
 */
package de.zaltevik.iteraplan.businesslogic.service;

import de.zaltevik.iteraplan.model.attribute.AttributeType;
import de.zaltevik.iteraplan.persistence.dao.AttributeTypeDAO;

/**
 * Finds attribute types in the database.
 */
public class AttributeTypeServiceImpl implements AttributeTypeService {

  private AttributeTypeDAO attributeTypeDAO;

  /** {@inheritDoc} */
  @Override
  public AttributeType getAttributeTypeByName(String name) {
    // Returns the DAO's result unchanged, with no caching.
    return attributeTypeDAO.findByName(name);
  }

  public void setAttributeTypeDAO(AttributeTypeDAO attributeTypeDAO) {
    this.attributeTypeDAO = attributeTypeDAO;
  }
}
