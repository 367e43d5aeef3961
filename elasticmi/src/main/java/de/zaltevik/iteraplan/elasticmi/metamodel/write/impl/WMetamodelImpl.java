/*
 * Keeps a writable metamodel in five lists: enumerations, decorated atomic types, type groups,
 * relationships and mixins. Class expressions, relationship types, phases and roles are not listed
 * directly; they live in type groups, so each lookup or collection of universal types walks the
 * groups. Built-in atomic and abstract value types come from static collections and are never
 * stored here. Creation methods check that a name is valid and not yet taken by a type or mixin,
 * then register the new element. Elements must be created in dependency order: a type group before
 * its types, a class expression before its phases, roles and sub-classes, universal types before
 * relationships, and a mixin before addMixin. Deletion resolves the stored instance by name,
 * checks integrity, then unlinks it from every list that holds it.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.AbstractDataTypes;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.AbstractValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.AtomicDataTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic.AtomicDataType;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WAbstractValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WAtomicDataTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WClassExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WDecoratedAtomicDataType;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WHasFeaturesType;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMixinTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNominalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WPhaseExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRelationshipExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRelationshipTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRoleExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WSimpleAtomicDataTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WSortalTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WTypeGroup;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WUniversalTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Default implementation of the metamodel interface.
 */
public class WMetamodelImpl implements WMetamodel {
   private static final long                        serialVersionUID                = -2726559670029259084L;

   /**
    * Container name handed to each predefined property built by addPredefinedProperties and
    * addNameAndDescriptionProperties.
    */
   private static final String                      DEFAULT_CONTAINER_PERSISTENT_NAME = "";

   /**
    * Holds nominal and ordinal enumerations together, because createEnumeration stores the ordinal
    * subclass in the same list; they join the value types and share the name space checked by
    * isPersistentNameFree.
    */
   private final List<WNominalEnumerationExpressionImpl> enumerations  = Lists.newArrayList();

   /**
    * Decorated atomic types built by createDecoratedAtomicDataType; deleteDecoratedAtomicType
    * removes them only while no property uses them.
    */
   private final List<WDecoratedAtomicDataTypeExpressionImpl<?>> decoratedAtomics  = Lists.newArrayList();

   /**
    * Owner of every universal type: lookups such as findUniversalTypeByPersistentName,
    * checkAndGetClassExpression and findTypeGroup search these groups in creation order.
    */
   private final List<WTypeGroupImpl>               typeGroups  = Lists.newArrayList();

   /**
    * Every relationship made by the create methods; its two ends are also attached to their
    * universal types, and deleteRelationshipByRelationshipEnd removes the relationship and both
    * ends together.
    */
   private final List<WRelationshipExpressionImpl>  relationships  = Lists.newArrayList();

   /**
    * Mixins from createMixin; addMixin and deleteProperty resolve mixins by name against this
    * list.
    */
   private final List<WMixinTypeExpressionImpl>     mixins  = Lists.newArrayList();

   /**
    * Value types first, then universal types, in a fresh mutable list on each call;
    * findTypeByPersistentName and isPersistentNameFree build on it, so each name check rebuilds
    * every list.
    */
   @Override
   public List<WTypeExpression> getTypes() {
      List<WTypeExpression> list = Lists.newArrayList();
      list.addAll(getValueTypes());
      list.addAll(getUniversalTypes());
      return list;
   }
   
   /**
    * Copies the stored list before wrapping it, so the caller gets a read-only snapshot that later
    * creations or deletions do not change.
    */
   @Override
   public List<WNominalEnumerationExpression> getEnumerationTypes() {
      List<WNominalEnumerationExpression> result = Lists.newArrayList();
      result.addAll(enumerations);
      return Collections.unmodifiableList(result);
   }

   /**
    * Built-in atomic types are not kept in this metamodel; they are read from
    * AtomicDataType.allTypes() on each call. The cast assumes every element also implements the
    * write interface and would throw ClassCastException otherwise.
    */
   @Override
   public List<WSimpleAtomicDataTypeExpression<?>> getSimpleAtomicDataTypes() {
	   List<WSimpleAtomicDataTypeExpression<?>> simpleAtomicList = new ArrayList<WSimpleAtomicDataTypeExpression<?>>();
	   
	   //Iterating over the atomic data type expressions of the enum class
	   for(AtomicDataTypeExpression<?> atomic: AtomicDataType.allTypes()) {
		   simpleAtomicList.add((WSimpleAtomicDataTypeExpression<?>)atomic);
	   }
	   return Collections.unmodifiableList(simpleAtomicList);
   }
   
   /**
    * Read-only snapshot of the decorated atomic types, built the same way as getEnumerationTypes.
    */
   @Override
   public List<WDecoratedAtomicDataType<?>> getDecoratedAtomicDataTypes() {
      List<WDecoratedAtomicDataType<?>> result = Lists.newArrayList();
      result.addAll(decoratedAtomics);
      return Collections.unmodifiableList(result);
   }
   
   /**
    * Abstract value types come from the static AbstractDataTypes.ABSTRACT_DATA_TYPES collection,
    * with the same cast assumption as getSimpleAtomicDataTypes; getValueTypes leaves them out, so
    * name checks and lookups never find them.
    */
   @Override
   public List<WAbstractValueTypeExpression> getAbstractValueTypes() {
	   List<WAbstractValueTypeExpression> abstractTypeList = new ArrayList<WAbstractValueTypeExpression>();
	   for (AbstractValueTypeExpression abstractValue : AbstractDataTypes.ABSTRACT_DATA_TYPES) {
	      abstractTypeList.add((WAbstractValueTypeExpression)abstractValue);
	   }
	   return Collections.unmodifiableList(abstractTypeList);
   }
   
   /**
    * Order is simple atomics, then decorated atomics, then enumerations;
    * findValueTypeByPersistentName returns the first match in this order.
    */
   @Override
   public List<WValueTypeExpression<?>> getValueTypes() {
      List<WValueTypeExpression<?>> valueTypes = new ArrayList<WValueTypeExpression<?>>();
      valueTypes.addAll(getSimpleAtomicDataTypes());
      valueTypes.addAll(getDecoratedAtomicDataTypes());
      valueTypes.addAll(getEnumerationTypes());
      return valueTypes;
   }

   @Override
   public List<WRelationshipExpression> getRelationships() {
      List<WRelationshipExpression> result = Lists.newArrayList();
      result.addAll(relationships);
      return Collections.unmodifiableList(result);
   }

   /**
    * Linear scan by NamedUtil.areSame over the combined value types; null when nothing matches.
    */
   @Override
   public WValueTypeExpression<?> findValueTypeByPersistentName(String persistentName) {
      for (WValueTypeExpression<?> valueType : getValueTypes()) {
         if (NamedUtil.areSame(valueType.getPersistentName(), persistentName)) {
            return valueType;
         }
      }
      return null;
   }

   @Override
   public List<WTypeGroup> getTypeGroups() {
      List<WTypeGroup> result = Lists.newArrayList();
      result.addAll(typeGroups);
      return Collections.unmodifiableList(result);
   }

   /**
    * Returns the implementation type so create and delete methods can add or remove members; null
    * when the name is unknown.
    */
   @Override
   public WTypeGroupImpl findTypeGroupByPersistentName(String persistentName) {
      for (WTypeGroupImpl tg : typeGroups) {
         if (NamedUtil.areSame(tg.getPersistentName(), persistentName)) {
            return tg;
         }
      }
      return null;
   }

   /**
    * Concatenates the class expressions of each group, in group creation order, into a read-only
    * list; sub-classes appear too, since createSubClass adds them to their group.
    */
   @Override
   public List<WClassExpression> getClassExpressions() {
      List<WClassExpression> classExpressions = new ArrayList<WClassExpression>();
      for (WTypeGroup group : typeGroups) {
    	 classExpressions.addAll(group.getClassExpressions());
      }
      return Collections.unmodifiableList(classExpressions);
   }

   /**
    * Gathers the sortal types group by group; delete(WMixinTypeExpression) scans this list for
    * remaining uses of a mixin.
    */
   @Override
   public List<WSortalTypeExpression> getSortalTypes() {
      List<WSortalTypeExpression> sortals = new ArrayList<WSortalTypeExpression>();
      for (WTypeGroup group : typeGroups) {
    	 sortals.addAll(group.getSortalTypes());
      }
      return Collections.unmodifiableList(sortals);
   }

   /**
    * Gathers phases from all groups; a phase is listed here and also on its class expression by
    * createPhase.
    */
   @Override
   public List<WPhaseExpression> getPhaseExpressions() {
      List<WPhaseExpression> phases = new ArrayList<WPhaseExpression>();
      for (WTypeGroup group : typeGroups) {
    	 phases.addAll(group.getPhaseExpressions());
      }
      return Collections.unmodifiableList(phases);
   }

   /**
    * Gathers roles from all groups; each role is registered on its group and its class expression
    * by createRole.
    */
   @Override
   public List<WRoleExpression> getRoleExpressions() {
      List<WRoleExpression> roles = new ArrayList<WRoleExpression>();
      for (WTypeGroup group : typeGroups) {
         roles.addAll(group.getRoleExpressions());
      }
      return Collections.unmodifiableList(roles);
   }

   /**
    * Read-only list of all universal types across groups; getTypes and verifyValueTypeIsDeletable
    * rely on it.
    */
   @Override
   public List<WUniversalTypeExpression> getUniversalTypes() {
	   List<WUniversalTypeExpression> result = new ArrayList<WUniversalTypeExpression>();
	   for (WTypeGroup group : typeGroups) {
		   result.addAll(group.getUniversalTypes());
	   }
      return Collections.unmodifiableList(result);
   }

   /**
    * Unlike the sibling getters, the returned list is not wrapped, so callers may change it; it is
    * a new list and changing it does not touch the groups.
    */
   @Override
   public List<WRelationshipTypeExpression> getRelationshipTypes() {
	   List<WRelationshipTypeExpression> relationshipList = new ArrayList<WRelationshipTypeExpression>();
	   for(WTypeGroup group: typeGroups) {
		   relationshipList.addAll(group.getRelationshipTypes());
	   }
      return relationshipList;
   }

   /**
    * Searches value and universal types only; mixins, type groups and abstract value types are not
    * matched here.
    */
   @Override
   public WTypeExpression findTypeByPersistentName(String persistentName) {
      for (WTypeExpression type : getTypes()) {
         if (NamedUtil.areSame(type.getPersistentName(), persistentName)) {
            return type;
         }
      }
      return null;
   }

   /**
    * Resolves a universal type to the stored instance by name; create and delete methods use it so
    * callers may pass any object with the right persistent name.
    */
   @Override
   public WUniversalTypeExpressionImpl findUniversalTypeByPersistentName(String persistentName) {
      for (WTypeGroupImpl group : typeGroups) {
         for (WUniversalTypeExpressionImpl typeImpl : group.universalTypesImpl()) {
            if (NamedUtil.areSame(typeImpl.getPersistentName(), persistentName)) {
               return typeImpl;
            }
         }
      }
      return null;
   }

   /**
    * Name checks come first, so an invalid or taken name throws code 1 before anything is built;
    * with ordinal true an ordinal enumeration is created, and both kinds go into the same list.
    */
   @Override
   public WNominalEnumerationExpressionImpl createEnumeration(String persistentName, boolean ordinal) {
      if (!NamedUtil.isValid(persistentName, WNominalEnumerationExpression.class))
         throw new MetamodelException(1, "The provided persistent name " + persistentName + " is not valid.");      
      if (!isPersistentNameFree(persistentName))
         throw new MetamodelException(1, "Cannot create enumeration with non unique persistent name " + persistentName + ".");
      
      WNominalEnumerationExpressionImpl creation = null;
      if (ordinal) {
    	 creation = new WOrdinalEnumerationExpressionImpl(persistentName);
      } else {
    	 creation = new WNominalEnumerationExpressionImpl(persistentName);
      }
      enumerations.add(creation);
      return creation;
   }

   /**
    * Checks run in this order: name valid, name free, base type non-null, base type among the
    * built-in atomics, base type decoratable, decoration not blank; the first failing check
    * throws, and nothing is registered until all pass.
    */
   @Override
   public WDecoratedAtomicDataTypeExpressionImpl<?> createDecoratedAtomicDataType(String persistentName, WSimpleAtomicDataTypeExpression<?> baseType,
		   String decoration) {
      if (!NamedUtil.isValid(persistentName, WAtomicDataTypeExpression.class)) {
         throw new MetamodelException(1, "The provided persistent name " + persistentName + " is not valid.");
      }
      if (!isPersistentNameFree(persistentName)) {
         throw new MetamodelException(1, "Cannot create decorated type with non-unique persistent name "
               + persistentName + ".");
      }
      
      if (baseType == null) {
         throw new MetamodelException(1, "Unspecified base atomic data type.");
      }
      
      //Find the base type in the metamodel
      WAtomicDataTypeExpression<?> actualBaseType = null;
      // Compares with equals against each built-in atomic; the loop does not stop early, so the
      // last equal candidate is kept.
      for(AtomicDataTypeExpression<?> candidate: AtomicDataType.allTypes()) {
    	  if(baseType.equals(candidate)) {
    		  actualBaseType = (WAtomicDataTypeExpression<?>)candidate;
    	  }
      }
      
      if (actualBaseType == null) {
         throw new MetamodelException(1, "Base type not found in metamodel.");
      }
      if (!actualBaseType.isDecoratable()) {
         throw new MetamodelException(2, "The atomic data type "
               + actualBaseType.getPersistentName() + " does not support decorations.");
      }
      
      // Blank text counts as empty: a decoration of three spaces trims to "" and throws code 2.
      if(decoration == null || decoration.trim().isEmpty()) {
    	 throw new MetamodelException(2, "The decoration of the decorated type " + persistentName + " must not be empty.");
      }
      
      WDecoratedAtomicDataTypeExpressionImpl<?> decorated = new WDecoratedAtomicDataTypeExpressionImpl(persistentName, baseType, decoration);
      decoratedAtomics.add(decorated);
      return decorated;
   }

   /**
    * Both ends are resolved to stored universal types by name. Validation then requires, in this
    * order: end names unused by features of their own type, at most one defining end, defining
    * ends only on relationship types, no cycle of defining ends, valid end names. Only when all
    * pass are the ends built and attached.
    */
   @Override
   public WRelationshipExpressionImpl createRelationship(WUniversalTypeExpression end0, String end0Name, int end0lower, int end0upper, boolean end0Defining,
         WUniversalTypeExpression end1, String end1Name, int end1lower, int end1upper, boolean end1Defining) {
      WUniversalTypeExpressionImpl actualType0 = findUniversalTypeByPersistentName(end0.getPersistentName());
      WUniversalTypeExpressionImpl actualType1 = findUniversalTypeByPersistentName(end1.getPersistentName());
      if (actualType0 == null || actualType1 == null) {
         throw new MetamodelException(1,
               "One of the universal types of a relationship is not part of the metamodel.");
      }
      // verify that relationship ends are not already reserved by other
      // features
      if (actualType0.findFeatureByPersistentName(end0Name) != null || actualType1.findFeatureByPersistentName(end1Name) != null) {
         throw new MetamodelException(1,
               "One of the provided relationship end persistent names is already reserved by another feature in the corresponding universal type.");
      }
      if (end0Defining && end1Defining) {
         throw new MetamodelException(1, "A relationship can not be defining in both directions.");
      }
      // The instanceof test is made on the arguments as passed, not on the resolved instances.
      if ((end0Defining && !(end0 instanceof WRelationshipTypeExpression))
            || (end1Defining && !(end1 instanceof WRelationshipTypeExpression))) {
         throw new MetamodelException(2,
               "Defining relationship ends can only be specified for relationship types.");
      }
      // The casts hold because the previous check already required a defining end to be a
      // relationship type. With end0 = A defining and end1 = B, the call collects every
      // relationship type reachable from B over defining ends; if A is among them, the new end
      // would close a loop and the creation is refused.
      if ((end0Defining && doesPathOverDefiningEndsExist(end1, (WRelationshipTypeExpression) end0))
            || (end1Defining && doesPathOverDefiningEndsExist(end0, (WRelationshipTypeExpression) end1))) {
         throw new MetamodelException(2,
               "The creation of the relationship will cause a cycle of defining relationship ends in the metamodel.");
      }
      
      if (!NamedUtil.isValid(end0Name, WRelationshipEndExpression.class)
            || !NamedUtil.isValid(end1Name, WRelationshipEndExpression.class)) {
         throw new MetamodelException(1, "One of the provided relationship end persistent names is not valid.");
      }

      // True when both ends resolve to the same stored type; both ends receive the flag.
      boolean isSelfRelationship = actualType0.equals(actualType1);
      // Each end is attached to its own type and carries the opposite type and the opposite end's
      // name, so either end can reach its counterpart.
      WRelationshipEndExpressionImpl relEnd0 = new WRelationshipEndExpressionImpl(actualType0.getPersistentName(),
            end0Name, end0lower, end0upper, end0Defining, isSelfRelationship, true, actualType1,
            end1Name);
      WRelationshipEndExpressionImpl relEnd1 = new WRelationshipEndExpressionImpl(actualType1.getPersistentName(),
            end1Name, end1lower, end1upper, end1Defining, isSelfRelationship, true, actualType0,
            end0Name);
      // Ends are attached to both types before the relationship is recorded; from here on no check
      // can fail, so a rejected call leaves the metamodel unchanged.
      actualType0.addReleationshipEnd(relEnd0);
      actualType1.addReleationshipEnd(relEnd1);

      // The last flag is the acyclic flag, which createSelfRelationship fills from its argument;
      // relationships between two types are always created with it false.
      WRelationshipExpressionImpl relationship = new WRelationshipExpressionImpl(relEnd0, relEnd1, false, false);
      relationships.add(relationship);
      return relationship;
   }

   /**
    * Relationship from a type to itself; delegates with predefined false, so its ends are not
    * marked predefined.
    */
   @Override
   public WRelationshipExpressionImpl createRelationship(WUniversalTypeExpression type, String end0Name, int end0lower, int end0upper,
         String end1Name, int end1lower, int end1upper, boolean acycic) {
      return createSelfRelationship(type, end0Name, end0lower, end0upper, end1Name, end1lower, end1upper, acycic, false);
   }

   @Override
   public WRelationshipExpression createHierarchyRelationship(WUniversalTypeExpression type) {
      // parent has bounds 0..1 and children 0..Integer.MAX_VALUE; the relationship is acyclic and
      // predefined, and delete(WFeatureExpression) lets these two ends be removed despite being
      // predefined.
      WRelationshipExpression hierarchy = createSelfRelationship(type, "parent", 0, 1, "children", 0, Integer.MAX_VALUE, true, true);
      // The position property is created after the relationship has been registered.
      type.createProperty("position", 0, 1, false, false, false, false, AtomicDataType.INTEGER.type());
      return hierarchy;
   }

   /**
    * Both ends belong to the one resolved type, so both names are checked against that type's
    * existing features before the names are checked for validity.
    */
   private WRelationshipExpressionImpl createSelfRelationship(WUniversalTypeExpression type, String end0Name, int end0lower,
         int end0upper, String end1Name, int end1lower, int end1upper, boolean acycic, boolean predefined) {
      WUniversalTypeExpressionImpl actualType = findUniversalTypeByPersistentName(type.getPersistentName());
      if (actualType == null) {
         throw new MetamodelException(1,
               "The universal type provided for this relationship is not part of the metamodel.");
      }

      // verify that relationship ends are not already reserved by other features
      if (actualType.findFeatureByPersistentName(end0Name) != null || actualType.findFeatureByPersistentName(end1Name) != null) {
         throw new MetamodelException(1,
               "One of the provided relationship end persistent names is already reserved by another feature in the provided universal type.");
      }
      if (!NamedUtil.isValid(end0Name, WRelationshipEndExpression.class)
            || !NamedUtil.isValid(end1Name, WRelationshipEndExpression.class)) {
         throw new MetamodelException(1, "One of the provided relationship end persistent names is not valid.");
      }

      // Neither end is defining here, whatever the caller wants; the predefined flag is passed
      // through to both ends, which is how hierarchy ends become predefined.
      WRelationshipEndExpressionImpl relEnd0 = new WRelationshipEndExpressionImpl(
            actualType.getPersistentName(), end0Name, end0lower, end0upper, false, true, true, predefined, actualType,
            end1Name);
      WRelationshipEndExpressionImpl relEnd1 = new WRelationshipEndExpressionImpl(
            actualType.getPersistentName(), end1Name, end1lower, end1upper, false, true, true, predefined, actualType,
            end0Name);
      actualType.addReleationshipEnd(relEnd0);
      actualType.addReleationshipEnd(relEnd1);
      // The acyclic flag supplied by the caller is recorded only on the relationship, not on the
      // ends.
      WRelationshipExpressionImpl relationship = new WRelationshipExpressionImpl(relEnd0, relEnd1, false, acycic);
      relationships.add(relationship);
      return relationship;
   }
   
   @Override
   public WRelationshipExpression createTypeItemRelationship(WHasFeaturesType type,
		   String typeEndPersistentName, WHasFeaturesType item, String itemEndName) {
	   throw new UnsupportedOperationException("Method not implemented yet.");
   }

   /**
    * Group names must be free among types and mixins and must also differ from every existing
    * group; the type creators check only types and mixins, so a later type may still use a group's
    * name.
    */
   @Override
   public WTypeGroupImpl createTypeGroup(String persistentName) {
      if (!NamedUtil.isValid(persistentName, WTypeGroup.class)) {
         throw new MetamodelException(1, "The provided persistent name " + persistentName + " is not valid.");
      }
      if (!isPersistentNameFree(persistentName) || findTypeGroupByPersistentName(persistentName) != null) {
         throw new MetamodelException(1, "Cannot create type group with non unique persistent name " + persistentName + ".");
      }
      WTypeGroupImpl tg = new WTypeGroupImpl(persistentName);
      typeGroups.add(tg);
      return tg;
   }
   
   /**
    * The type group is resolved first, so an unknown group throws code 2 before the name is
    * checked.
    */
   @Override
   public WClassExpressionImpl createClassExpression(
         String persistentName, WTypeGroup typeGroup) {
	   
	  if (typeGroup == null) {
         throw new MetamodelException(1, "The provided type group is null.");
      }
      WTypeGroupImpl actualTypeGroup = findTypeGroupByPersistentName(typeGroup.getPersistentName());
      if (actualTypeGroup == null) {
         throw new MetamodelException(2, "The type group with persistent name " + typeGroup.getPersistentName() + " is not part of this metamodel.");
	  }
      if (!NamedUtil.isValid(persistentName, WClassExpression.class)) {
          throw new MetamodelException(1, "The provided persistent name " + persistentName + " is not valid.");
       }
       if (!isPersistentNameFree(persistentName)) {
          throw new MetamodelException(1, "Cannot create class expression with non unique persistent name " + persistentName + ".");
       }
       // After the class is added to its group it receives the id and last-modification properties
       // plus name and description; these names are then taken for later features of this class.
       WClassExpressionImpl classExpr = new WClassExpressionImpl(persistentName);
       actualTypeGroup.addClassExpression(classExpr);
       addPredefinedProperties(classExpr);
       addNameAndDescriptionProperties(classExpr);
       return classExpr;
   }
   
   /**
    * Same checks and order as createClassExpression, but a relationship type only gets the three
    * predefined properties, not name and description.
    */
   @Override
   public WRelationshipTypeExpressionImpl createRelationshipType(
         String persistentName, WTypeGroup typeGroup) {
      if (typeGroup == null) {
         throw new MetamodelException(1, "The provided type group is null.");
      }

      WTypeGroupImpl actualTypeGroup = findTypeGroupByPersistentName(typeGroup.getPersistentName());
      if (actualTypeGroup == null) {
         throw new MetamodelException(2, "The type group with persistent name " + typeGroup.getPersistentName() + " is not part of this metamodel.");
      }

      if (!NamedUtil.isValid(persistentName, WRelationshipTypeExpression.class)) {
         throw new MetamodelException(1, "The provided persistent name is not valid.");
      }
      if (!isPersistentNameFree(persistentName)) {
         throw new MetamodelException(1, "Cannot create relationship type expression with non unique persistent name " + persistentName + ".");
      }
      WRelationshipTypeExpressionImpl relationshipType = new WRelationshipTypeExpressionImpl(persistentName);
      actualTypeGroup.addRelationshipTypeExpression(relationshipType);
      addPredefinedProperties(relationshipType);
      return relationshipType;
   }

   /**
    * The class expression is resolved across all groups, not only the given one, so a phase may be
    * put in a different group from its class.
    */
   @Override
   public WPhaseExpressionImpl createPhase(WTypeGroup typeGroup, String persistentName,
		  WClassExpression classExpression) {
	   if (typeGroup == null) {
	         throw new MetamodelException(1, "The provided type group is null.");
	      }
	      WTypeGroupImpl actualTypeGroup = findTypeGroupByPersistentName(typeGroup.getPersistentName());
	      if (actualTypeGroup == null) {
	         throw new MetamodelException(2, "The type group with persistent name " + typeGroup.getPersistentName() + " is not part of this metamodel.");
	      }
	      WClassExpressionImpl actualClassExpression = checkAndGetClassExpression(classExpression);
	      if (!NamedUtil.isValid(persistentName, WPhaseExpression.class)) {
	         throw new MetamodelException(1, "The provided persistent name is not valid.");
	      }
	      if (!isPersistentNameFree(persistentName)) {
	         throw new MetamodelException(1, "Cannot create phase expression with non unique persistent name " + persistentName + ".");
	      }
	      // The phase is linked both to its class expression and to the group;
	      // deletePhaseExpression undoes both links.
	      WPhaseExpressionImpl phase = new WPhaseExpressionImpl(persistentName, actualClassExpression);
	      actualClassExpression.addPhase(phase);
	      actualTypeGroup.addPhaseExpression(phase);
	      return phase;
   }

   /**
    * Mirrors createPhase: the role is linked to its class expression and to the group, and
    * deleteRoleExpression undoes both.
    */
   @Override
   public WRoleExpressionImpl createRole(WTypeGroup typeGroup, String persistentName,
		  WClassExpression classExpression) {
	   if (typeGroup == null) {
	         throw new MetamodelException(1, "The provided type group is null.");
	      }
	      WTypeGroupImpl actualTypeGroup = findTypeGroupByPersistentName(typeGroup.getPersistentName());
	      if (actualTypeGroup == null) {
	         throw new MetamodelException(2, "The type group with persistent name " + typeGroup.getPersistentName() + " is not part of this metamodel.");
	      }
	      WClassExpressionImpl actualClassExpression = checkAndGetClassExpression(classExpression);
	      if (!NamedUtil.isValid(persistentName, WRoleExpression.class)) {
	         throw new MetamodelException(1, "The provided persistent name is not valid.");
	      }
	      if (!isPersistentNameFree(persistentName)) {
	         throw new MetamodelException(1, "Cannot create role expression with non unique persistent name " + persistentName + ".");
	      }
	      WRoleExpressionImpl role = new WRoleExpressionImpl(persistentName, actualClassExpression);
	      actualClassExpression.addRole(role);
	      actualTypeGroup.addRoleExpression(role);
	      return role;
   }   
   
   /**
    * Sub-classes are built with their parent and added to the parent and the group; unlike
    * createClassExpression no predefined, name or description properties are added here.
    */
   @Override
   public WClassExpressionImpl createSubClass(WTypeGroup typeGroup,
		  String persistentName, WClassExpression classExpression) {
	   if (typeGroup == null) {
	         throw new MetamodelException(1, "The provided type group is null.");
	      }
	      WTypeGroupImpl actualTypeGroup = findTypeGroupByPersistentName(typeGroup.getPersistentName());
	      if (actualTypeGroup == null) {
	         throw new MetamodelException(2, "The type group with persistent name " + typeGroup.getPersistentName() + " is not part of this metamodel.");
	      }
	      WClassExpressionImpl actualClassExpression = checkAndGetClassExpression(classExpression);
	      if (!NamedUtil.isValid(persistentName, WClassExpression.class)) {
	         throw new MetamodelException(1, "The provided persistent name is not valid.");
	      }
	      if (!isPersistentNameFree(persistentName)) {
	         throw new MetamodelException(1, "Cannot create sub class expression with non unique persistent name " + persistentName + ".");
	      }
	      // Linking the sub-class to its parent is what later blocks deleteClassExpression on the
	      // parent until the sub-class is removed.
	      WClassExpressionImpl subClass = new WClassExpressionImpl(persistentName, actualClassExpression);
	      actualClassExpression.addSubClass(subClass);
	      actualTypeGroup.addClassExpression(subClass);
	      return subClass;
   }

   /**
    * Mixins share the name space of types, so a mixin name blocks a later enumeration or class of
    * the same name and the other way round.
    */
   @Override
   public WMixinTypeExpression createMixin(String persistentName) {
      if (!NamedUtil.isValid(persistentName, WMixinTypeExpression.class)) {
         throw new MetamodelException(1, "The provided persistent name is not valid.");
      }
      if (!isPersistentNameFree(persistentName)) {
         throw new MetamodelException(1, "Cannot create mixin with non-unique persistent name " + persistentName + ".");
      }
      WMixinTypeExpressionImpl mixin = new WMixinTypeExpressionImpl(persistentName);
      mixins.add(mixin);
      return mixin;
   }
   
   /**
    * Linear name scan over the stored mixins; null when none matches.
    */
   @Override
   public WMixinTypeExpression findMixinByPersistentName(String persistentName) {
      for (WMixinTypeExpressionImpl mixin : mixins) {
         if (NamedUtil.areSame(mixin.getPersistentName(), persistentName)) {
            return mixin;
         }
      }
      return null;
   }
   
   /**
    * Applies the mixin with all its features as the restriction collection.
    */
   @Override
   public void addMixin(WUniversalTypeExpression universalType,
		   WMixinTypeExpression mixin) throws MetamodelException {
	   addMixin(universalType, mixin, mixin.getAllFeatures());
   }
   
   /**
    * Both arguments are resolved to stored instances by name across all groups and mixins; the
    * loops do not stop early, so the last match wins. Unknown types or mixins throw code 2.
    */
   @Override
   public void addMixin(WUniversalTypeExpression universalType,
		   WMixinTypeExpression mixin, Collection<WFeatureExpression<?>> restrictions) {
	      if(universalType == null || mixin == null) {
	    	 throw new MetamodelException(1, "At least one of the arguements is null.");
	      }
	      WUniversalTypeExpressionImpl uteImpl = null;
	      for(WTypeGroupImpl group: typeGroups) {
	    	 for(WUniversalTypeExpressionImpl ute: group.universalTypesImpl()) {
	    		if(NamedUtil.areSame(ute.getPersistentName(), universalType.getPersistentName())) {
	    			uteImpl = ute;
	    		}
	    	 }
	      }
		  if(uteImpl == null) {
			 throw new MetamodelException(2, "The sortal type " + universalType.getPersistentName() + " is not part of this metamodel."); 
		  }
		  
		  WMixinTypeExpressionImpl mixinImpl = null;
	      for (WMixinTypeExpressionImpl mxn : mixins) {
	         if (NamedUtil.areSame(mxn.getPersistentName(), mixin.getPersistentName())) {
	        	mixinImpl = mxn;
	         }
	      }
	      if(mixinImpl == null) {
			 throw new MetamodelException(2, "The mixin " + mixin.getPersistentName() + " is not part of this metamodel."); 
		  }
		  
		  //check for naming collision with any sortal-specific feature
		  for(WFeatureExpression<?> feature: mixinImpl.getAllFeatures()) {
			 if(uteImpl.findFeatureByPersistentName(feature.getPersistentName()) != null) {
				throw new MetamodelException(2, 
						"Can not add mixin to sortal type due to a naming collision on feature " + feature.getPersistentName() +".");
			 }
		  }
		  // The restriction collection is stored together with the mixin in one wrapper on the
		  // universal type.
		  uteImpl.addMixin(new WMixinTypeRestriction(mixinImpl, restrictions));
   }

   /**
    * Resolves the stored universal type and hands removal to it with this metamodel.
    */
   @Override
   public boolean delete(WUniversalTypeExpression universalType) {
      if (universalType == null) {
         throw new MetamodelException(1, "The universal type to delete is null.");
      }
      WUniversalTypeExpressionImpl actualUTE = findUniversalTypeByPersistentName(universalType.getPersistentName());
      if (actualUTE == null) {
         throw new MetamodelException(1, "The universal type with persistent name " +
              universalType.getPersistentName() + " is not part of this type group.");
      }
      return actualUTE.removeFrom(this);
   }
   
   /**
    * Removes the class expression and its corresponding relationship ends from the metamodel
    * @param classExpression to remove
    * @return <code>true</code> if the provided class expression has been removed
    * @throws MetamodelException - <li>if the provided class expression has sub-expressions</li> 
    *                            - <li>if the removal of defined relationship ends cascades into a cascading 
    *                                defined relationship end integrity violation
    */
   boolean deleteClassExpression(WClassExpressionImpl classExpression) throws MetamodelException {
      // Sub-classes, roles and phases must be deleted first, so a hierarchy is taken down from its
      // leaves upward.
      if (classExpression.getSubs().size() > 0 || classExpression.getRoles().size() > 0 || classExpression.getPhases().size() > 0) {
         throw new MetamodelException(2, 
        		 "Can not delete a class expression which has at least one sub-class, role or phase.");
      }
      // Integrity is checked before any change, so a refusal leaves the class and its relationship
      // ends untouched.
      checkForDefiningEndIntegrityViolations(classExpression);
      
      // Each end is fetched again by name before it is deleted; where an earlier deletion in this
      // loop has already taken an end away, the lookup yields null and the end is skipped.
      List<WRelationshipEndExpression> relEnds = classExpression.getDefinedRelationshipEnds();
      for (WRelationshipEndExpression relEnd : relEnds) {
    	 WRelationshipEndExpression toDelete = classExpression.findRelationshipEndByPersistentName(relEnd.getPersistentName());
    	 if(toDelete != null) {
    		 delete(toDelete);
    	 }
      }
      // A sub-class is also listed under its parent, so it is detached there before it leaves its
      // group.
      if (classExpression.getWClassExpression() != null) {
    	  classExpression.getWClassExpression().removeSubClass(classExpression);
      }
      // findTypeGroup throws code 1 if no group holds the class; the result is that group's
      // removal result.
      return findTypeGroup(classExpression).removeClass(classExpression);
   }
   
   /**
    * Removes the relationship type expression and its corresponding relationship ends from the metamodel
    * @param relationshipType to remove
    * @return <code>true</code> if the provided relationship type has been removed
    * @throws MetamodelException - if the removal of defined relationship ends cascades into a cascading 
    *                                defined relationship end integrity violation 
    */
   boolean deleteRelationshipType(WRelationshipTypeExpressionImpl relationshipType) throws MetamodelException {
      // Same sequence as deleteClassExpression without the sub-element check: integrity check,
      // then relationship ends, then removal from the group.
      checkForDefiningEndIntegrityViolations(relationshipType);
      
      for (WRelationshipEndExpression relEnd : relationshipType.getDefinedRelationshipEnds()) {
    	 WRelationshipEndExpression toDelete = relationshipType.findRelationshipEndByPersistentName(relEnd.getPersistentName());
    	 if(toDelete != null) {
    		 delete(toDelete);
    	 }
      }
      
      return findTypeGroup(relationshipType).removeRelationshipType(relationshipType);      
   }
   
   /**
    * Removes the phase's relationship ends, then unlinks it from its class expression and its
    * group, reversing the two links made by createPhase.
    */
   boolean deletePhaseExpression(WPhaseExpressionImpl phase) throws MetamodelException {
	   checkForDefiningEndIntegrityViolations(phase);
	      
	   for (WRelationshipEndExpression relEnd : phase.getDefinedRelationshipEnds()) {
		  WRelationshipEndExpression toDelete = phase.findRelationshipEndByPersistentName(relEnd.getPersistentName());
		  if(toDelete != null) {
			  delete(toDelete);
		  }
	   }
	   phase.getWClassExpression().removePhase(phase);
	   return findTypeGroup(phase).removePhase(phase);
   }
   
   /**
    * Reverses createRole in the same order as deletePhaseExpression: ends, class expression link,
    * group.
    */
   boolean deleteRoleExpression(WRoleExpressionImpl role) throws MetamodelException {
      checkForDefiningEndIntegrityViolations(role);
      
      for (WRelationshipEndExpression relEnd : role.getDefinedRelationshipEnds()) {
    	 WRelationshipEndExpression toDelete = role.findRelationshipEndByPersistentName(relEnd.getPersistentName());
    	 if(toDelete != null) {
    		 delete(toDelete);
    	 }
      }
      role.getWClassExpression().removeRole(role);
      return findTypeGroup(role).removeRole(role);
   }
   
   /**
    * Matches by contains, that is by equals on the stored instances, not by name; throws rather
    * than returning null when no group holds the type.
    */
   private WTypeGroupImpl findTypeGroup(WUniversalTypeExpressionImpl universalType) throws MetamodelException {
      for (WTypeGroupImpl group : typeGroups) {
         if (group.universalTypesImpl().contains(universalType)) {
            return group;
         }
      }
      throw new MetamodelException(1, "The universal type to remove can not be found in the metamodel.");
   }
   
   /**
    * Only empty groups can be deleted: any remaining universal type, of any kind, makes the call
    * throw code 2.
    */
   @Override
   public boolean delete(WTypeGroup typeGroup) {
      if (typeGroup == null) {
         throw new MetamodelException(1, "The provided type group is null.");
      }
      WTypeGroup actualGroup = findTypeGroupByPersistentName(typeGroup.getPersistentName());
      if (actualGroup == null) {
         throw new MetamodelException(2, "The type group with persistent name " + typeGroup.getPersistentName() + " is not part of this metamodel.");
      }
      if (actualGroup.getUniversalTypes().size() > 0) {
         throw new MetamodelException(2, "Can not delete a non-empty type group.");
      }
      return typeGroups.remove(actualGroup);
   }

   @Override
   public boolean delete(WFeatureExpression<?> feature) {
      if (feature == null) {
         throw new MetamodelException(1, "The feature to remove is null");
      }
      // Predefined features cannot be removed, except those named children or parent, the ends
      // made by createHierarchyRelationship; removing "id", for example, throws code 2.
      if (feature.isPredefined() && (!"children".equals(feature.getPersistentName())
            && !"parent".equals(feature.getPersistentName()))) {
         throw new MetamodelException(2, "The predefined feature " + feature.getPersistentName() + " can not be removed.");
      }
      // Only implementation instances can remove themselves, so a feature of any other class is
      // reported as not part of this metamodel.
      if (!(feature instanceof WFeatureExpressionImpl)) {
         throw new MetamodelException(2, "The provided feature " +
                   feature.getPersistentName() + " is not part of this metamodel.");
      }
      return ((WFeatureExpressionImpl) feature).removeFrom(this);
   }

   /**
    * Returns false instead of throwing for built-in atomic types and for unknown names;
    * enumerations are searched before decorated atomic types.
    */
   @Override
   public boolean delete(WValueTypeExpression<?> valueType) {
      if (AtomicDataType.allTypes().contains(valueType)) {
         return false;
      }
      WValueTypeExpressionImpl<?> vtToRemove = null;
      for (WNominalEnumerationExpressionImpl enumeration : enumerations) {
         if (NamedUtil.areSame(enumeration.getPersistentName(), valueType.getPersistentName())) {
            vtToRemove = enumeration;
            break;
         }
      } 
      if (vtToRemove == null) {
         for (WDecoratedAtomicDataTypeExpressionImpl<?> decorated : decoratedAtomics) {
            if (NamedUtil.areSame(decorated.getPersistentName(), valueType.getPersistentName())) {
               vtToRemove = decorated;
               break;
            }
         }
      }
      
      if (vtToRemove == null) {
         return false;
      }
      // The stored instance performs its own removal with this metamodel; deleteEnumeration and
      // deleteDecoratedAtomicType refuse while a property still uses the type.
      return vtToRemove.removeFrom(this);
   }

   @Override
   public boolean delete(WMixinTypeExpression mixin) {
      if (mixin == null) {
         throw new MetamodelException(1, "The provided mixin is null");
      }
      // Membership is tested with contains, that is by equals, not by persistent name as in the
      // other delete methods.
      if (!mixins.contains(mixin)) {
         throw new MetamodelException(1, "The mixin with persistent name " + mixin.getPersistentName() + " is not part of this metamodel.");
      }
      // A mixin still listed by any sortal type stays in place and the call throws code 2.
      for (WSortalTypeExpression sortal : getSortalTypes()) {
         if (sortal.getMixins().contains(mixin)) {
            throw new MetamodelException(2, "The mixin " + mixin.getPersistentName() +
                      " can not be removed while it is still being used by at least one sortal type.");
         }
      }
      return mixins.remove(mixin);
   }
   
   /**
    * Checks that no property uses the type before removing it from the list; the result is the
    * list's remove result.
    */
   boolean deleteDecoratedAtomicType(WDecoratedAtomicDataTypeExpressionImpl<?> decoratedAtomic) throws MetamodelException {
      verifyValueTypeIsDeletable(decoratedAtomic);
      return decoratedAtomics.remove(decoratedAtomic);
   }
   
   /**
    * Same rule as deleteDecoratedAtomicType, applied to the enumeration list.
    */
   boolean deleteEnumeration(WNominalEnumerationExpressionImpl enumeration) throws MetamodelException {
      verifyValueTypeIsDeletable(enumeration);
      return enumerations.remove(enumeration);
   }
   
   /**
    * Finds the relationship holding relEnd by taking its first end and that end's opposite, so
    * relEnd may be either end. Removes the relationship, then both ends from their types; throws
    * code 1 when no relationship contains relEnd.
    */
   boolean deleteRelationshipByRelationshipEnd(WRelationshipEndExpressionImpl relEnd) {
      WRelationshipExpressionImpl relationshipToRemove = null;
      for (WRelationshipExpressionImpl relationship : relationships) {
         // An end's opposite covers the other side, so one iterator step is enough to reach both
         // ends of a relationship.
         WRelationshipEndExpression relEnd0 = relationship.getRelationshipEnds().iterator().next();
         WRelationshipEndExpression relEnd1 = relEnd0.getOpposite();
         if (relEnd0.equals(relEnd) || relEnd1.equals(relEnd)) {
            relationshipToRemove = relationship;
            break;
         }
      }
      if (relationshipToRemove == null) {
         throw new MetamodelException(1, "The relationship of the relationship end " +
                  relEnd.getPersistentName() + " could not be found in the metamodel.");
      }
      // An end's type is the type at the far side: createRelationship gives relEnd0 the type
      // actualType1 and attaches it to actualType0. So relEnd is held by the type of its opposite
      // end, and the opposite end by relEnd's type.
      WRelationshipEndExpression oppositeRelEnd = relEnd.getOpposite();
      WUniversalTypeExpressionImpl relEndType = findUniversalTypeByPersistentName(relEnd.getType().getPersistentName());
      WUniversalTypeExpressionImpl relEndHolder = findUniversalTypeByPersistentName(oppositeRelEnd.getType().getPersistentName());
      relationships.remove(relationshipToRemove);
      relEndHolder.removeRelationshipEnd(relEnd);
      // The returned value reflects only removal of the opposite end.
      return relEndType.removeRelationshipEnd(oppositeRelEnd);
   }
   
   /**
    * The container name is resolved first among universal types and then among mixins; false when
    * neither holds the property.
    */
   boolean deleteProperty(WPropertyExpressionImpl property) {
      WUniversalTypeExpressionImpl ute = findUniversalTypeByPersistentName(property.getContainerPersistentName());
      if (ute != null) {
         return ute.removeProperty(property);
      } 
      for (WMixinTypeExpressionImpl mixin : mixins) {
         if (NamedUtil.areSame(mixin.getPersistentName(), property.getContainerPersistentName())) {
            return mixin.removeProperty(property);
         }
      }
      return false;
   }
   
   /**
    * Scans all properties of all universal types and throws code 2 on the first property whose
    * type equals the value type.
    */
   private void verifyValueTypeIsDeletable(WValueTypeExpressionImpl<?> valueType) throws MetamodelException {
      for (WUniversalTypeExpression type : getUniversalTypes()) {
         for (WPropertyExpression property : type.getAllProperties()) {
            if (property.getType().equals(valueType)) {
               throw new MetamodelException(2, "Can not delete a value type which is still used by at least one property.");
            }
         }
      }
   }
   
   /**
    * Resolves a class expression to the stored instance by name across all groups; throws code 1
    * for null or unknown input. The break leaves only the inner loop.
    */
   private WClassExpressionImpl checkAndGetClassExpression(WClassExpression sourceExpression)
           throws MetamodelException {
	   
      if (sourceExpression == null) {
         throw new MetamodelException(1, "The provided class expression is null.");
      }
      WClassExpressionImpl actualClassExpression = null;
      for (WTypeGroupImpl group : typeGroups) {
         for (WClassExpressionImpl classImpl : group.classExpressionsImpl()) {
            if (NamedUtil.areSame(classImpl.getPersistentName(), sourceExpression.getPersistentName())) {
               actualClassExpression = classImpl;
               break;
            }
         }
      }
      if (actualClassExpression == null) {
         throw new MetamodelException(1, "The class expression with persistent name " + sourceExpression.getPersistentName()
            + " is not part of this metamodel.");
      }
      return actualClassExpression;
   }

   /**
    * Throws code 2 for the first end the type defines whose opposite is defining, so the check
    * fails before any deletion begins.
    */
   private void checkForDefiningEndIntegrityViolations(WUniversalTypeExpressionImpl universalType) throws MetamodelException {
      // Check whether there is a type that existentially depends on the removed type
      // over a defining relationship end
      for (WRelationshipEndExpression relEnd : universalType.getDefinedRelationshipEnds()) {
         if (relEnd.getOpposite().isDefining()) {
            throw new MetamodelException(2,
                  "Can not delete the universal type with persistent name " + universalType.getPersistentName()
                        + " because the universal type " + relEnd.getType().getPersistentName()
                        + " existentially depends on it over the relationship end "
                        + relEnd.getPersistentName());
         }
      }
   }

   /**
    * One name space covers value types (built-in atomics included), universal types and mixins;
    * type groups and abstract value types are not checked here.
    */
   private boolean isPersistentNameFree(String persistentName) {
      if (findTypeByPersistentName(persistentName) != null || findMixinByPersistentName(persistentName) != null) {
         return false;
      }
      return true;
   }
   
   /**
    * Gives class expressions and relationship types their three starting properties; they are
    * added directly to the type, before any user feature, so their names are already taken for
    * later features and relationship ends.
    */
   private void addPredefinedProperties(WUniversalTypeExpressionImpl type) {
      // id = Integer[1..1]
      type.addProperty(new WPropertyExpressionImpl(DEFAULT_CONTAINER_PERSISTENT_NAME, "id", 1, 1, false, true, false,
            false, true, AtomicDataType.INTEGER.type()));
      // lastModificationTime = DateTime[0..1]
      type.addProperty(new WPropertyExpressionImpl(DEFAULT_CONTAINER_PERSISTENT_NAME, "lastModificationTime", 0, 1, false, false,
            false, false, true, AtomicDataType.DATE_TIME.type()));
      // lastModificationUser = String[0..1]
      type.addProperty(new WPropertyExpressionImpl(DEFAULT_CONTAINER_PERSISTENT_NAME, "lastModificationUser", 0, 1, false,
            false, false, false, true, AtomicDataType.STRING.type()));
   }
   
   /**
    * Only createClassExpression adds these; name is String with bounds 1..1 and description is
    * rich text with bounds 0..1.
    */
   private void addNameAndDescriptionProperties(WClassExpressionImpl classExpr) {
      classExpr.addProperty(new WPropertyExpressionImpl(DEFAULT_CONTAINER_PERSISTENT_NAME, "name", 1, 1, true,
            true, false, true, true, AtomicDataType.STRING.type()));
      classExpr.addProperty(new WPropertyExpressionImpl(DEFAULT_CONTAINER_PERSISTENT_NAME, "description", 0, 1, false, false, false,
            true, true, AtomicDataType.RICH_TEXT.type()));
   }

   /**
    * Seeds a set with fromType, grows it to every relationship type reachable over defining ends,
    * and reports whether toType is among them; any other kind of fromType yields false.
    */
   private boolean doesPathOverDefiningEndsExist(WUniversalTypeExpression fromType, WRelationshipTypeExpression toType) {
      // "from" type must be a relationship type, as this is only called when creating a relationship end with a relationship type as the source type
      // and an opposite relationship end must be defining.
      if (fromType instanceof WRelationshipTypeExpression) {
         Set<WRelationshipTypeExpression> reachableRelationshipTypes = Sets.newHashSet();
         reachableRelationshipTypes.add((WRelationshipTypeExpression) fromType);
         collectTypesOverDefiningEnds(reachableRelationshipTypes);
         return reachableRelationshipTypes.contains(toType);
      }
      return false;
   }
   
   /**
    * Computes the closure in place: one pass gathers relationship types reached by defining ends
    * from the collected ones and not yet collected, then each new type is added and the search
    * recurses. With defining ends A to B and B to C, the set {A} grows to {A,B} and then {A,B,C},
    * where no new type is found and recursion stops.
    */
   private static void collectTypesOverDefiningEnds(Set<WRelationshipTypeExpression> collected) {
      Set<WRelationshipTypeExpression> newRelTypes = Sets.newHashSet();
      for (WRelationshipTypeExpression relType : collected) {
         for (WRelationshipEndExpression relEnd : relType.getAllRelationshipEnds()) {
            if (relEnd.isDefining() && relEnd.getType() instanceof WRelationshipTypeExpression
                  && !collected.contains(relEnd.getType())) {
               newRelTypes.add((WRelationshipTypeExpression) relEnd.getType());
            }
         }
      }
      // The first loop finishes before the set is modified, so it is never changed while it is
      // being iterated.
      for (WRelationshipTypeExpression relType : newRelTypes) {
         // A deeper recursive call may already have added this type, so it is skipped here.
         if (collected.contains(relType)) {
            continue;
         }
         // Recursively add new found types
         collected.add(relType);
         collectTypesOverDefiningEnds(collected);
      }
   }

   /**
    * Copies the mixin list before wrapping it, so the returned view is a snapshot that later
    * creations or deletions do not change.
    */
   @Override
   public List<WMixinTypeExpression> getMixins() {
      return Collections.unmodifiableList(Lists.newArrayList(mixins));
   }  
   
}
