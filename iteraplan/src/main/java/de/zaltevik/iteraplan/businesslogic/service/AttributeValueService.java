package de.zaltevik.iteraplan.businesslogic.service;

import de.zaltevik.iteraplan.model.BuildingBlock;

/**
 * A service for the attribute values of building blocks.
 */
public interface AttributeValueService extends Service {

  /**
   * Saves the values that the building block's assignments hold.
   */
  void saveOrUpdateAttributeValues(BuildingBlock buildingBlock);

  /**
   * Removes the assignments that lack their building block or value, then the values that no assignment holds.
   */
  void removeOrphanedAttributeValuesAndAssignments();
}
