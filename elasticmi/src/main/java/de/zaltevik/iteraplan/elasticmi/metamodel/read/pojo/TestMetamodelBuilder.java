/*
 * Builds a small read metamodel for tests in one pass. The constructor creates a metamodel holding
 * one type group. Each addStructuredType call adds a class type to that group, with fixed "id"
 * (integer) and "name" (string) properties. addRelationship then links two types that were already
 * added, using a pair of ends plus a relationship expression. A type must be added before any
 * relationship that names it, because the ends are wired by looking the types up by persistent
 * name.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic.AtomicDataType;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.util.I18nString;

import java.util.Locale;

public class TestMetamodelBuilder {

  /**
   * Every abbreviation, description and plural name slot below gets this same empty instance.
   */
  private static final I18nString DUMMY_EMPTY = new I18nString();
  
  private PojoRMetamodel metamodel;
  private PojoRTypeGroup typeGroup;
  
  /**
   * These are static and every constructor call fills them with the same English and German
   * labels, so the id and name properties of all builders share these two instances.
   */
  private static I18nString ID = new I18nString();
  private static I18nString NAME = new I18nString();
  
  public TestMetamodelBuilder() {
    metamodel = new PojoRMetamodel();
    typeGroup = new PojoRTypeGroup("Dummy", new I18nString(), new I18nString(), new I18nString(), new I18nString());
    metamodel.add(typeGroup);
    ID.set(Locale.ENGLISH, "id");
    ID.set(Locale.GERMAN, "id");
    NAME.set(Locale.ENGLISH, "name");
    NAME.set(Locale.GERMAN, "name");
  }
  
  /**
   * The given persistent name is also the holder name of both properties. enName and deName become
   * the type's English and German names.
   */
  public void addStructuredType(String persistentName, String enName, String deName) {
    I18nString i18nNames = new I18nString();
    i18nNames.set(Locale.ENGLISH, enName);
    i18nNames.set(Locale.GERMAN, deName);
    PojoRStructuredType structuredType = new PojoRStructuredType(RStructuredTypeExpression.OriginalWType.CLASS, persistentName, i18nNames, DUMMY_EMPTY, DUMMY_EMPTY, DUMMY_EMPTY);
    structuredType.getOwnedFeaturesGroup().addFeature(
        new PojoRProperty(persistentName, "id", ID, DUMMY_EMPTY, DUMMY_EMPTY, DUMMY_EMPTY, 1, 1, true, true, true, true, AtomicDataType.INTEGER.type()));
    structuredType.getOwnedFeaturesGroup().addFeature(
        new PojoRProperty(persistentName, "name", NAME, DUMMY_EMPTY, DUMMY_EMPTY, DUMMY_EMPTY, 1, 1, true, true, true, true, AtomicDataType.STRING.type()));
    metamodel.add(structuredType, typeGroup);
  }
  
  public PojoRMetamodel getMetamodel() {
    return metamodel; 
  }
  
  /**
   * Suffix A describes the end held by the type named persistentNameHolderA, and suffix B the end
   * held by the other type. Each end records the opposite type and the opposite end's persistent
   * name, so endA names persistentNameB and endB names persistentNameA.
   */
  public void addRelationship(String persistentNameHolderA, String persistentNameA, 
          String enNameA, String deNameA, int lowerBoundA, int upperBoundA, boolean definingA, 
          String persistentNameHolderB, String persistentNameB, String enNameB, String deNameB, 
          int lowerBoundB, int upperBoundB, boolean definingB) {
    I18nString nameA = new I18nString();
    nameA.set(Locale.ENGLISH, enNameA);
    nameA.set(Locale.GERMAN, deNameA);
    I18nString nameB = new I18nString();
    nameB.set(Locale.ENGLISH, enNameB);
    nameB.set(Locale.GERMAN, deNameB);
    PojoRRelationshipEnd endA = new PojoRRelationshipEnd(persistentNameHolderA, persistentNameA, 
            nameA, DUMMY_EMPTY, DUMMY_EMPTY, DUMMY_EMPTY, 
            lowerBoundA, upperBoundA, true, true, definingA, 
            metamodel.findStructuredTypeByPersistentName(persistentNameHolderB), persistentNameB);
    // Each end is added to the owned features of its holder type before the relationship
    // expression joining them is registered.
    metamodel.findStructuredTypeByPersistentName(persistentNameHolderA).getOwnedFeaturesGroup()
        .addFeature(endA);
    PojoRRelationshipEnd endB = new PojoRRelationshipEnd(persistentNameHolderB, persistentNameB, 
            nameB, DUMMY_EMPTY, DUMMY_EMPTY, DUMMY_EMPTY, 
            lowerBoundB, upperBoundB, true, true, definingB, 
            metamodel.findStructuredTypeByPersistentName(persistentNameHolderA), persistentNameA);
    metamodel.findStructuredTypeByPersistentName(persistentNameHolderB).getOwnedFeaturesGroup()
        .addFeature(endB);
    PojoRRelationshipExpression relationship = new PojoRRelationshipExpression(endA, endB, false, false);
    metamodel.add(relationship);
  }
}
