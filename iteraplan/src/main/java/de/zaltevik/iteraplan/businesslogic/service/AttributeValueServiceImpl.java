/*
 * Delegates both service calls to the attribute-value DAO, which must be set through the setter
 * first.
 */
package de.zaltevik.iteraplan.businesslogic.service;

import de.zaltevik.iteraplan.model.BuildingBlock;
import de.zaltevik.iteraplan.model.attribute.AttributeValueAssignment;
import de.zaltevik.iteraplan.persistence.dao.AttributeValueDAO;

/**
 * {@link AttributeValueService} over the {@link AttributeValueDAO}.
 */
public class AttributeValueServiceImpl implements AttributeValueService {

  private AttributeValueDAO attributeValueDAO;

  @Override
  public void saveOrUpdateAttributeValues(BuildingBlock buildingBlock) {
    for (AttributeValueAssignment ava : buildingBlock.getAttributeValueAssignments()) {
      // Assignments without a value are skipped, and only the values are saved, not the
      // assignments or the building block.
      if (ava.getAttributeValue() != null) {
        attributeValueDAO.saveOrUpdate(ava.getAttributeValue());
      }
    }
  }

  @Override
  public void removeOrphanedAttributeValuesAndAssignments() {
    // The cleanup runs as one DAO call; this class adds no ordering or filtering of its own.
    attributeValueDAO.deleteOrphanedAttributeValuesAndAssignments();
  }

  public void setAttributeValueDAO(AttributeValueDAO attributeValueDAO) {
    this.attributeValueDAO = attributeValueDAO;
  }
}
