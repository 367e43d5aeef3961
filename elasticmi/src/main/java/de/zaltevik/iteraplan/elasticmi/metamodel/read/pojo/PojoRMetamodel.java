/*
 * Builds an in-memory read metamodel out of type groups, value types and relationships. The
 * constructor seeds the value types with every atomic data type. Package-private add methods then
 * grow the model, rejecting null and duplicate entries. Value types and structured types share one
 * persistent-name space: a name taken by either kind is refused for the other. Type group names
 * are checked only against other groups. A structured type can only join a group that was already
 * added, so groups must be registered first. Public getters filter the one value-type list by
 * interface, and most of them return a fresh unmodifiable list.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic.AtomicDataType;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RAbstractValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RAtomicDataTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNominalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RTypeGroup;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class PojoRMetamodel implements RMetamodel {

   private static final long serialVersionUID        = 5036123235288414389L;

   private final List<PojoRTypeGroup>        typeGroups = Lists.newArrayList();
   /**
    * Holds the seeded atomic types and added value types together, and may contain entries that
    * are not read-side expressions, which is why every getter filters by type.
    */
   private final List<ValueTypeExpression<?>> valueTypes       = Lists.newArrayList();
   private final List<RRelationshipExpression> relationships   = Lists.newArrayList();

   public PojoRMetamodel() {
      // Seeding here means a later value or structured type whose persistent name matches an
      // atomic type is rejected, but only if that atomic type is an RValueTypeExpression, since
      // only those are matched by findValueTypeByPersistentName.
      valueTypes.addAll(AtomicDataType.allTypes());
   }

   /**
    * Add a single value type to the metamodel
    */
   void add(PojoRValueType<?> valueType) {
      if (valueType == null) {
         throw new ElasticMiException(1, "Tried to add null");
      }
      String persistentName = valueType.getPersistentName();
      // Both lookups are needed because value types and structured types must not share a
      // persistent name.
      if (findValueTypeByPersistentName(persistentName) != null || findStructuredTypeByPersistentName(persistentName) != null) {
         throw new ElasticMiException(1, "Could not add value type with duplicate persistent name");
      }
      valueTypes.add(valueType);
   }

   /**
    * Add a single type group to the metamodel
    */
   void add(PojoRTypeGroup typeGroup) {
      if (typeGroup == null) {
         throw new ElasticMiException(1, "Tried to add null");
      }
      String persistentName = typeGroup.getPersistentName();
      // Only other groups are checked, so a group may share a name with a value type or structured
      // type.
      if (findTypeGroupByPersistentName(persistentName) != null) {
         throw new ElasticMiException(1, "Could not add type group with duplicate persistent name");
      }
      typeGroups.add(typeGroup);
   }

   /**
    * Adds a structured type to a type group in the metamodel
    */
   void add(PojoRStructuredType structuredType, PojoRTypeGroup typeGroup) {

      if (structuredType == null) {
         throw new ElasticMiException(1, "Tried to add null");
      }
      String persistentName = structuredType.getPersistentName();
      if (findValueTypeByPersistentName(persistentName) != null || findStructuredTypeByPersistentName(persistentName) != null) {
         throw new ElasticMiException(1, "Could not add structured type with duplicate persistent name");
      }

      // Membership is decided by the group's equals, so the group must have been added with
      // add(PojoRTypeGroup) beforehand.
      if (typeGroup == null || !typeGroups.contains(typeGroup)) {
         throw new ElasticMiException(1, "Illegal type group parameter provided: " + typeGroup);
      }
      // Looks up the stored instance equal to the argument, so the structured type lands in the
      // registered group even if an equal but distinct object was passed.
      typeGroups.get(typeGroups.indexOf(typeGroup)).add(structuredType);
   }

   /**
    * Add a single relationship to the metamodel
    */
   void add(PojoRRelationshipExpression relationship) {
      if (relationship == null) {
         throw new ElasticMiException(1, "Tried to add null");
      }
      // Duplicates are judged by the relationship's equals, not by identity or persistent name.
      if (relationships.contains(relationship)) {
         throw new ElasticMiException(1, "Tried to add duplicate relationship");
      }
      relationships.add(relationship);
   }

   @Override
   public List<RTypeExpression<?>> getTypes() {
      List<RTypeExpression<?>> types = Lists.newArrayList();
      // Value types come before structured types in the combined list.
      types.addAll(getValueTypes());
      types.addAll(getStructuredTypes());
      return Collections.unmodifiableList(types);
   }

   @Override
   public List<RNominalEnumerationExpression> getEnumerationTypes() {
      List<RNominalEnumerationExpression> enumerationTypes = Lists.newArrayList();
      for (ValueTypeExpression<?> valueType : valueTypes) {
         if (RNominalEnumerationExpression.class.isInstance(valueType)) {
            enumerationTypes.add((RNominalEnumerationExpression) valueType);
         }
      }
      return Collections.unmodifiableList(enumerationTypes);
   }

   @Override
   public List<RAtomicDataTypeExpression<?>> getAtomicDataTypes() {
      List<RAtomicDataTypeExpression<?>> atomicDataTypes = Lists.newArrayList();
      for (ValueTypeExpression<?> valueType : valueTypes) {
         if (RAtomicDataTypeExpression.class.isInstance(valueType)) {
            atomicDataTypes.add((RAtomicDataTypeExpression<?>) valueType);
         }
      }
      return Collections.unmodifiableList(atomicDataTypes);
   }

   @Override
   public List<RAtomicDataTypeExpression<?>> getDecoratedAtomicDataTypes() {
      List<RAtomicDataTypeExpression<?>> decoratedAtomicDataTypes = Lists.newArrayList();
      for (ValueTypeExpression<?> valueType : valueTypes) {
         // The raw cast is only reached after isInstance succeeds, so undecorated atomic types and
         // non-atomic value types are skipped.
         if (RAtomicDataTypeExpression.class.isInstance(valueType) && ((RAtomicDataTypeExpression) valueType).isDecorated()) {
            decoratedAtomicDataTypes.add((RAtomicDataTypeExpression<?>) valueType);
         }
      }
      return Collections.unmodifiableList(decoratedAtomicDataTypes);
   }

   @Override
   public List<RAbstractValueTypeExpression> getAbstractValueTypes() {
      List<RAbstractValueTypeExpression> abstractValueTypes = Lists.newArrayList();
      for (ValueTypeExpression<?> valueType : valueTypes) {
         if (RAbstractValueTypeExpression.class.isInstance(valueType)) {
            abstractValueTypes.add((RAbstractValueTypeExpression) valueType);
         }
      }
      return Collections.unmodifiableList(abstractValueTypes);
   }

   @Override
   public List<RValueTypeExpression<?>> getValueTypes() {
      List<RValueTypeExpression<?>> valTypes = Lists.newArrayList();
      for (ValueTypeExpression<?> valType : valueTypes) {
         if (valType instanceof RValueTypeExpression) {
            valTypes.add((RValueTypeExpression<?>) valType);
         }
      }
      return Collections.unmodifiableList(valTypes);
   }

   @Override
   public List<RRelationshipExpression> getRelationships() {
      // Unlike the other getters, this wraps the live list, so relationships added later show up
      // in an already returned view.
      return Collections.unmodifiableList(relationships);
   }

   @Override
   public RValueTypeExpression<?> findValueTypeByPersistentName(String persistentName) {
      // A blank name never matches anything, so the scan is skipped and null is returned.
      if (persistentName == null || StringUtils.isBlank(persistentName)) {
         return null;
      }
      for (ValueTypeExpression<?> valType : valueTypes) {
         // Returns the first match in insertion order, so seeded atomic types are found before
         // value types added later.
         if (NamedUtil.areSame(valType.getPersistentName(), persistentName) && valType instanceof RValueTypeExpression) {
            return (RValueTypeExpression<?>) valType;
         }
      }
      return null;
   }

   @Override
   public List<RTypeGroup> getTypeGroups() {
      List<RTypeGroup> tGroups = Lists.newArrayList();
      // Copies the groups so that groups added later do not appear in a list already handed out.
      tGroups.addAll(typeGroups);
      return Collections.unmodifiableList(tGroups);
   }

   @Override
   public PojoRTypeGroup findTypeGroupByPersistentName(String persistentName) {
      if (persistentName == null || StringUtils.isBlank(persistentName)) {
         return null;
      }
      for (PojoRTypeGroup tGroup : typeGroups) {
         if (NamedUtil.areSame(tGroup.getPersistentName(), persistentName)) {
            return tGroup;
         }
      }
      return null;
   }

   @Override
   public List<RStructuredTypeExpression> getStructuredTypes() {
      List<RStructuredTypeExpression> types = Lists.newArrayList();
      for (PojoRTypeGroup group : typeGroups) {
         types.addAll(group.getStructuredTypes());
      }
      return Collections.unmodifiableList(types);
   }

   @Override
   public PojoRStructuredType findStructuredTypeByPersistentName(String persistentName) {
      // There is no blank-name guard here; each group does its own matching, and the first group
      // holding the name wins.
      for (PojoRTypeGroup group : typeGroups) {
         PojoRStructuredType type = group.findStructuredTypeByPersistentName(persistentName);
         if (type != null) {
            return type;
         }
      }
      return null;
   }

   @Override
   public String toString() {
      // Prints only the interface name, not any of the model's contents.
      return "{" + RMetamodel.class.getSimpleName() + "}";
   }
}
