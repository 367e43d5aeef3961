package de.zaltevik.iteraplan.model.attribute;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import de.zaltevik.iteraplan.model.BuildingBlock;

/**
 * Assigns an {@link AttributeValue} to a {@link BuildingBlock}.
 */
@Entity
public class AttributeValueAssignment {

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Integer        id;

  @ManyToOne
  private BuildingBlock  buildingBlock;

  @ManyToOne
  private AttributeValue attributeValue;

  protected AttributeValueAssignment() {
    // for Hibernate
  }

  /**
   * Assigns the value to the building block and adds this assignment to the block's assignments.
   */
  public AttributeValueAssignment(BuildingBlock buildingBlock, AttributeValue attributeValue) {
    this.buildingBlock = buildingBlock;
    this.attributeValue = attributeValue;
    buildingBlock.getAttributeValueAssignments().add(this);
  }

  public BuildingBlock getBuildingBlock() {
    return buildingBlock;
  }

  public AttributeValue getAttributeValue() {
    return attributeValue;
  }
}
