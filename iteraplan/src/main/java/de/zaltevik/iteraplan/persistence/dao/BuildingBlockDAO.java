package de.zaltevik.iteraplan.persistence.dao;

import java.util.List;

import de.zaltevik.iteraplan.model.BuildingBlock;
import de.zaltevik.iteraplan.model.attribute.AttributeType;

/**
 * Reads the {@link BuildingBlock}s of every type.
 */
public class BuildingBlockDAO extends DAOTemplate<BuildingBlock, Integer> {

  public BuildingBlockDAO() {
    super(BuildingBlock.class);
  }

  /**
   * @param typeName
   *          the simple name of a building-block entity type (one of the database's, never a user's text)
   * @param attributeType
   *          the attribute type whose value the blocks must hold, or null for all blocks of the type
   * @return the blocks of the type holding the value, ordered by id
   */
  public List<BuildingBlock> findByTypeAndAttributeValue(String typeName, AttributeType attributeType, String value) {
    if (attributeType == null) {
      return getSession().createQuery("from " + typeName + " bb order by bb.id", BuildingBlock.class).list();
    }
    return getSession().createQuery("select distinct bb from " + typeName + " bb join bb.attributeValueAssignments ava "
        + "where ava.attributeValue.attributeType = :type and ava.attributeValue.value = :value order by bb.id", BuildingBlock.class)
        .setParameter("type", attributeType).setParameter("value", value).list();
  }
}
