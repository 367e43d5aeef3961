package de.zaltevik.iteraplan.elasticmi.metamodel.write;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * Write Model for iteraplan's Metamodel.
 */
public interface WMetamodel extends Serializable {

   /**
    * Covers every type kind. The lists below are views by kind.
    */
   List<WTypeExpression> getTypes();

   List<WNominalEnumerationExpression> getEnumerationTypes();

   List<WSimpleAtomicDataTypeExpression<?>> getSimpleAtomicDataTypes();

   List<WDecoratedAtomicDataType<?>> getDecoratedAtomicDataTypes();

   List<WAbstractValueTypeExpression> getAbstractValueTypes();

   List<WValueTypeExpression<?>> getValueTypes();

   List<WRelationshipExpression> getRelationships();

   List<WMixinTypeExpression> getMixins();

   WValueTypeExpression<?> findValueTypeByPersistentName(String persistentName);

   List<WTypeGroup> getTypeGroups();

   WTypeGroup findTypeGroupByPersistentName(String pn);

   List<WClassExpression> getClassExpressions();

   List<WSortalTypeExpression> getSortalTypes();

   List<WPhaseExpression> getPhaseExpressions();

   List<WRoleExpression> getRoleExpressions();

   List<WUniversalTypeExpression> getUniversalTypes();

   List<WRelationshipTypeExpression> getRelationshipTypes();

   WTypeExpression findTypeByPersistentName(String typePN);

   WUniversalTypeExpression findUniversalTypeByPersistentName(String typePN);

   /**
    * The ordinal flag is fixed at creation. WOrdinalEnumerationExpression extends the nominal type
    * returned here.
    */
   WNominalEnumerationExpression createEnumeration(String name, boolean ordinal) throws MetamodelException;

   /**
    * The format is stored with the base type given here, which must be a simple atomic type.
    */
   WDecoratedAtomicDataType<?> createDecoratedAtomicDataType(String name, WSimpleAtomicDataTypeExpression<?> baseAtomicType, String format);

   /**
    * Connects two types. Each end gets its own persistent name, bounds and defining flag. Bounds
    * follow the WFeatureExpression rules: lower non-negative, upper above 0 or UNLIMITED.
    */
   WRelationshipExpression createRelationship(WUniversalTypeExpression sourceType, String sourcePn, int sourceLowerBound, int sourceUpperBound,
           boolean sourceDefining, WUniversalTypeExpression targetType, String targetPn, int targetLowerBound, int targetUpperBound, boolean targetDefining);

   /**
    * Takes no target type and no defining flags. The acyclic flag is what
    * WRelationshipExpression.isAcyclic reports.
    */
   WRelationshipExpression createRelationship(WUniversalTypeExpression sourceType, String sourcePn, int sourceLowerBound, int sourceUpperBound,
           String targetPn, int targetLowerBound, int targetUpperBound, boolean acyclic);

   /**
    * Deprecated together with WRelationshipExpression.isTypeItemRelationship. It takes no bounds,
    * and both sides are typed as WHasFeaturesType.
    */
   @Deprecated
   WRelationshipExpression createTypeItemRelationship(WHasFeaturesType sourceType, String sourcePn, WHasFeaturesType targetType, String targetPn);

   WRelationshipExpression createHierarchyRelationship(WUniversalTypeExpression rHasFeaturesType) throws MetamodelException;

   WTypeGroup createTypeGroup(String persistentName) throws MetamodelException;

   WClassExpression createClassExpression(String persistentName, WTypeGroup typeGroup) throws MetamodelException;

   WRelationshipTypeExpression createRelationshipType(String persistentName, WTypeGroup typeGroup) throws MetamodelException;

   /**
    * Needs both the type group and the superclass. The result appears in superClass.getSubs.
    */
   WClassExpression createSubClass(WTypeGroup rTypeGroup, String subClassPersistentName, WClassExpression superClass) throws MetamodelException;

   /**
    * Unlike createRole, this declares no MetamodelException.
    */
   WPhaseExpression createPhase(WTypeGroup rTypeGroup, String persistentName, WClassExpression classExpression);

   WRoleExpression createRole(WTypeGroup rTypeGroup, String persistentName, WClassExpression classExpression) throws MetamodelException;

   WMixinTypeExpression createMixin(String persistentName) throws MetamodelException;

   WMixinTypeExpression findMixinByPersistentName(String pn);

   /**
    * featuresToHide lets the mixin be added while some of its features are hidden on topLevelType.
    * The two-argument overload takes no such collection.
    */
   void addMixin(WUniversalTypeExpression topLevelType, WMixinTypeExpression mixinToAdd, Collection<WFeatureExpression<?>> featuresToHide)
           throws MetamodelException;

   void addMixin(WUniversalTypeExpression topLevelType, WMixinTypeExpression mixinToAdd) throws MetamodelException;

   /**
    * Deletes the specified meta model value type including all features using the given value type. Note that this
    * method also deletes all instances of the value type, i.e. if an enumeration is deleted all of its literals
    * currently used by instances are removed from these instances. If this behaviour is not desired callers must make
    * sure that the given value type is not used before calling this method.
    * 
    * @param valueType
    *           the value type to delete
    * @return true if valueType exists and was deleted, otherwise false
    */
   boolean delete(WValueTypeExpression<?> valueType) throws MetamodelException;

   /**
    * Deletes the specified type group and all types contained within this group. Note that this methods also deletes all 
    * instances of these types including all of their relationships to instances of other types. 
    * If this behaviour is not desired callers must make sure that the types of the given type groups 
    * are not used before calling this method.
    * 
    * @param typeGroup the type group to delete
    * @return true if typeGroup exists and was deleted, otherwise false
    */
   boolean delete(WTypeGroup typeGroup) throws MetamodelException;

   /**
    * Deletes the specified meta model type. Note that this method also deletes all instances of the given
    * type. This includes a removal of all attribute values and relationships of these instances. If this behaviour is
    * not desired callers must make sure that no instances of the given type exist before calling this method.
    * @param type the type to delete
    * @return true if type exists and was deleted, otherwise false
    */
   boolean delete(WUniversalTypeExpression type) throws MetamodelException;

   /**
    * Deletes the specified feature. This methods only deletes user defined features but not the predefined ones. All corresponding
    * values or relationships are automatically removed from all potential objects. If this behaviour is not desired callers must
    * make sure that no objects using the given feature exist before calling this method.
    * @param feature the feature to delete
    * @return <code>true</code> if deletion was successful, otherwise <code>false</code> (if the feature does not exist or is predefined)
    */
   boolean delete(WFeatureExpression<?> feature);

   /**
    * Deletes the specified mixin.
    * @param mixin the mixin to delete
    * @return <code>true</code> if deletion was successful, otherwise <code>false</code> (if the mixin does not exist)
    */
   boolean delete(WMixinTypeExpression mixin) throws MetamodelException;
}
