/*
 * Cleans up attribute data in the current session. It first deletes assignments that lack their
 * block or their value, then deletes values that no assignment holds any more.
 */
package de.zaltevik.iteraplan.persistence.dao;

import de.zaltevik.iteraplan.model.attribute.AttributeValue;
import de.zaltevik.iteraplan.model.attribute.AttributeValueAssignment;

import org.hibernate.Session;

/**
 * Reads and writes {@link AttributeValue}s.
 */
public class AttributeValueDAO extends DAOTemplate<AttributeValue, Integer> {

  public AttributeValueDAO() {
    super(AttributeValue.class);
  }

  /**
   * Deletes the assignments that lack their building block or value, then the values that no assignment holds.
   */
  public void deleteOrphanedAttributeValuesAndAssignments() {
    Session session = getSession();
    for (AttributeValueAssignment ava : session.createQuery(
        "from AttributeValueAssignment where buildingBlock is null or attributeValue is null", AttributeValueAssignment.class).list()) {
      // Removing the assignment from its block's set first stops the block's cascading collection
      // from holding an entity that is being deleted.
      if (ava.getBuildingBlock() != null) {
        ava.getBuildingBlock().getAttributeValueAssignments().remove(ava);
      }
      session.delete(ava);
    }
    // Runs after the loop above, so values whose only assignments were just deleted are counted as
    // held by none.
    for (AttributeValue av : session.createQuery(
        "from AttributeValue av where not exists (from AttributeValueAssignment ava where ava.attributeValue = av)", AttributeValue.class)
        .list()) {
      session.delete(av);
    }
  }
}
