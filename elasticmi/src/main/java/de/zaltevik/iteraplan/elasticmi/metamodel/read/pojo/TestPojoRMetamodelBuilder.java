/*
 * Fluent builder for test metamodels. The typeGroup, type and relationship calls only record
 * configurers, and build() turns them into metamodel elements in a fixed order. Type groups come
 * first and are indexed by persistent name. Next, each structured type is built with its
 * properties and placed in its group. Last, each relationship is built from the already built
 * types, which adds its ends to those types. The two maps link names to built objects across these
 * phases, and a builder can be built only once.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class TestPojoRMetamodelBuilder {
  
  private final PojoRMetamodel metamodel;
  
  /**
   * These maps are filled during build so that later phases can resolve persistent names to built
   * objects.
   */
  private Map<String, PojoRTypeGroup> pn2typeGroup = Maps.newHashMap();
  private Map<String, PojoRStructuredType> pn2structuredType = Maps.newHashMap();
  
  /**
   * Set at the end of build. A second build then fails the state check with an
   * IllegalStateException.
   */
  private boolean built;
  
  // lists in which our metamodel configurer are stored until build() is executed
  private List<TestPojoRTypeGroupConfigurer> typeGroupConfigurers = Lists.newArrayList();
  private List<TestPojoRStructuredTypeConfigurer> typeConfigurers = Lists.newArrayList();
  private List<TestPojoRRelationshipConfigurer> relationshipConfigurers = Lists.newArrayList();
  
  public TestPojoRMetamodelBuilder() {
    this.metamodel = new PojoRMetamodel();
  }
  
  public TestPojoRTypeGroupConfigurer typeGroup(String typeGroupPersistentName) {
    TestPojoRTypeGroupConfigurer typeGroupConfigurer = new TestPojoRTypeGroupConfigurer(typeGroupPersistentName, this);
    typeGroupConfigurers.add(typeGroupConfigurer);
    return typeGroupConfigurer;
  }
  
  public TestPojoRStructuredTypeConfigurer type(String persistentName, String typeGroupPersistentName) {
    TestPojoRStructuredTypeConfigurer structuredTypeConfigurer = new TestPojoRStructuredTypeConfigurer(persistentName, typeGroupPersistentName, this);
    typeConfigurers.add(structuredTypeConfigurer);
    return structuredTypeConfigurer;
  }
  
  /**
   * toRightRelEndPersistentName names the end held by the left type, and
   * toLeftRelEndPersistentName names the end held by the right type.
   */
  public TestPojoRRelationshipConfigurer relationship(String leftTypePersistentName, String toRightRelEndPersistentName, String rightTypePersistentName,
      String toLeftRelEndPersistentName) {
    TestPojoRRelationshipConfigurer relationship = new TestPojoRRelationshipConfigurer(leftTypePersistentName, toRightRelEndPersistentName,
        rightTypePersistentName, toLeftRelEndPersistentName, false, this);
    relationshipConfigurers.add(relationship);
    return relationship;
  }
  
  /**
   * Derives the end names by uncapitalizing both type names and joining them with "2". For
   * "InformationSystem" and "Project", the left end is "informationSystem2project" and the right
   * end is "project2informationSystem".
   */
  public TestPojoRRelationshipConfigurer relationship(String leftTypePersistentName, String rightTypePersistentName) {
    String leftRelEndPersistentName = StringUtils.uncapitalize(leftTypePersistentName) + "2" + StringUtils.uncapitalize(rightTypePersistentName);
    String rightRelEndPersistentName = StringUtils.uncapitalize(rightTypePersistentName) + "2" + StringUtils.uncapitalize(leftTypePersistentName);
    TestPojoRRelationshipConfigurer relationship = new TestPojoRRelationshipConfigurer(leftTypePersistentName, leftRelEndPersistentName,
        rightTypePersistentName, rightRelEndPersistentName, false, this);
    relationshipConfigurers.add(relationship);
    return relationship;
  }
  
  /**
   * Both ends are held by the same type, and the configurer is flagged as a self relationship.
   */
  public TestPojoRRelationshipConfigurer selfRelationship(String typePersistentName, String leftRelEndPersistentName, String rightRelEndPersistentName) {
    TestPojoRRelationshipConfigurer relationship = new TestPojoRRelationshipConfigurer(typePersistentName, leftRelEndPersistentName,
        typePersistentName, rightRelEndPersistentName, true, this);
    relationshipConfigurers.add(relationship);
    return relationship;
  }
  
  public PojoRMetamodel build() {
    Preconditions.checkState(!built, "This metamodel has already been built!");
    
    for (TestPojoRTypeGroupConfigurer configurer : typeGroupConfigurers) {
      PojoRTypeGroup typeGroup = configurer.build();
      metamodel.add(typeGroup);
      pn2typeGroup.put(typeGroup.getPersistentName(), typeGroup);
    }
    
    for (TestPojoRStructuredTypeConfigurer configurer : typeConfigurers) {
      PojoRStructuredType type = configurer.build();
      PojoRFeatureGroup ownedFeaturesGroup = type.getOwnedFeaturesGroup();
      List<TestPojoRPropertyConfigurer> propertyConfigurers = configurer.getPropertyConfigurers();
      for (TestPojoRPropertyConfigurer propertyConfigurer : propertyConfigurers) {
        PojoRProperty property = propertyConfigurer.build();
        ownedFeaturesGroup.addFeature(property);
      }
      // A group name that was not declared through typeGroup() yields null here.
      PojoRTypeGroup typeGroup = pn2typeGroup.get(configurer.getTypeGroupPersistentName());
      metamodel.add(type, typeGroup);
      pn2structuredType.put(type.getPersistentName(), type);
    }
    
    // This runs after all types are indexed, so a relationship may name any type regardless of
    // configuration order. An unknown type name yields null.
    for (TestPojoRRelationshipConfigurer configurer : relationshipConfigurers) {
      PojoRStructuredType leftType = pn2structuredType.get(configurer.getLeftTypePersistentName());
      PojoRStructuredType rightType = pn2structuredType.get(configurer.getRightTypePersistentName());
      PojoRRelationshipExpression relationship = configurer.build(leftType, rightType);
      metamodel.add(relationship);
    }
    
    built = true;
    return metamodel;
  }
}
