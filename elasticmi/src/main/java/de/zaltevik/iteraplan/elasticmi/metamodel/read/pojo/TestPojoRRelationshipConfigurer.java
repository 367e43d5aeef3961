/*
 * Collects the settings of one relationship between a left and a right structured type. When the
 * metamodel builder calls build with the resolved types, it creates both ends, adds each to its
 * holder type's owned features, and joins them in a relationship expression. Left settings
 * describe the end held by the left type that points to the right type; right settings describe
 * the opposite end. Display suitability, editability and the self relationship flag apply to both
 * ends alike.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import de.zaltevik.iteraplan.elasticmi.util.I18nString;

import java.util.Locale;

public class TestPojoRRelationshipConfigurer {
  private final TestPojoRMetamodelBuilder parentBuilder;
  private final String leftRelEndPersistentName;
  private final String rightRelEndPersistentName;
  private final String leftTypePersistentName;
  private final String rightTypePersistentName;
  
  
  /**
   * Only the names can be set; abbreviations, descriptions and plural names remain empty.
   */
  private I18nString leftName;
  private I18nString leftAbbreviation;
  private I18nString leftDescription;
  private I18nString leftPluralName;
  private I18nString rightName;
  private I18nString rightAbbreviation;
  private I18nString rightDescription;
  private I18nString rightPluralName;
  
  /**
   * The constructor defaults both directions to 1..1.
   */
  private int leftToRightLowerBound;
  private int leftToRightUpperBound;
  private int rightToLeftLowerBound;
  private int rightToLeftUpperBound;
  
  private boolean suitableForDisplay;
  private final boolean selfRelationship;
  private boolean rightToLeftDefining;
  private boolean leftToRightDefining;
  private boolean canEdit;
  
  
  TestPojoRRelationshipConfigurer(String leftType, String leftRelEndPersistentName, String rightType, String rightRelEndPersistentName, boolean selfRelationship, TestPojoRMetamodelBuilder parentBuilder) {
    this.leftName = new I18nString();
    this.leftAbbreviation = new I18nString();
    this.leftDescription = new I18nString();
    this.leftPluralName = new I18nString();
    this.rightName = new I18nString();
    this.rightAbbreviation = new I18nString();
    this.rightDescription = new I18nString();
    this.rightPluralName = new I18nString();
    this.leftToRightLowerBound = 1;
    this.leftToRightUpperBound = 1;
    this.rightToLeftLowerBound = 1;
    this.rightToLeftUpperBound = 1;
    this.suitableForDisplay = true;
    this.rightToLeftDefining = false;
    this.leftToRightDefining = false;
    this.canEdit = true;
    
    this.leftTypePersistentName = leftType;
    this.rightTypePersistentName = rightType;
    this.leftRelEndPersistentName = leftRelEndPersistentName;
    this.rightRelEndPersistentName = rightRelEndPersistentName;
    this.selfRelationship = selfRelationship;
    this.parentBuilder = parentBuilder;
  }

  public TestPojoRRelationshipConfigurer leftName(Locale locale, String name) {
    this.leftName.set(locale, name);
    return this;
  }

  public TestPojoRRelationshipConfigurer rightName(Locale locale, String name) {
    this.rightName.set(locale, name);
    return this;
  }

  /**
   * Sets the bounds of the left type's end, the one that leads to the right type.
   */
  public TestPojoRRelationshipConfigurer toRightCardinality(int lowerBound, int upperBound) {
    this.leftToRightLowerBound = lowerBound;
    this.leftToRightUpperBound = upperBound;
    return this;
  }

  /**
   * Sets the bounds of the right type's end, the one that leads back to the left type.
   */
  public TestPojoRRelationshipConfigurer toLeftCardinality(int lowerBound, int upperBound) {
    this.rightToLeftLowerBound = lowerBound;
    this.rightToLeftUpperBound = upperBound;
    return this;
  }

  public TestPojoRRelationshipConfigurer notSuitableForDisplay() {
    this.suitableForDisplay = false;
    return this;
  }

  /**
   * The argument order is reversed against the fields: toRight marks the left type's end as
   * defining, and toLeft marks the right type's end.
   */
  public TestPojoRRelationshipConfigurer definingEnds(boolean toLeft, boolean toRight) {
    this.leftToRightDefining = toRight;
    this.rightToLeftDefining = toLeft;
    return this;
  }

  public TestPojoRRelationshipConfigurer cannotEdit() {
    this.canEdit = false;
    return this;
  }

  public TestPojoRMetamodelBuilder and() {
    return parentBuilder;
  }

  /**
   * Read by the metamodel builder to resolve the left type before build.
   */
  String getLeftTypePersistentName() {
    return leftTypePersistentName;
  }

  String getRightTypePersistentName() {
    return rightTypePersistentName;
  }

  /**
   * Changes both given types, so each call adds a new pair of ends. For a self relationship, both
   * ends land in the same type's feature group. Each end names the opposite type and the opposite
   * end's persistent name.
   */
  PojoRRelationshipExpression build(PojoRStructuredType leftType, PojoRStructuredType rightType) {
    PojoRRelationshipEnd leftToRight = new PojoRRelationshipEnd(leftType.getPersistentName(), leftRelEndPersistentName, leftName, leftAbbreviation,
        leftDescription, leftPluralName, leftToRightLowerBound, leftToRightUpperBound, suitableForDisplay, selfRelationship, leftToRightDefining,
        rightType, rightRelEndPersistentName, canEdit);

    leftType.getOwnedFeaturesGroup().addFeature(leftToRight);

    PojoRRelationshipEnd rightToLeft = new PojoRRelationshipEnd(rightType.getPersistentName(), rightRelEndPersistentName, rightName, rightAbbreviation,
        rightDescription, rightPluralName, rightToLeftLowerBound, rightToLeftUpperBound, suitableForDisplay, selfRelationship, rightToLeftDefining,
        leftType, leftRelEndPersistentName, canEdit);
    rightType.getOwnedFeaturesGroup().addFeature(rightToLeft);

    return new PojoRRelationshipExpression(leftToRight, rightToLeft, false, false);
  }

}
