package de.zaltevik.iteraplan.elasticmi.metamodel.partial;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RAbstractValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RAtomicDataTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNominalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RTypeGroup;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * This implementation of {@link RMetamodel} provides access to the singleton instance for each of the relevant types of
 * the project specific metamodel by delegating all calls to the original metamodel instances based on the metamodel
 * that is to be transformed. Only few of them have to be overridden because they represent typical results of the
 * transformation - e.g. the main type or reference-only type variants.
 */
public abstract class BasePartialExportMetamodel implements RMetamodel {

   /**
    * The serialization id keeps serialized forms compatible; changing it breaks reading instances
    * that were serialized before.
    */
   private static final long serialVersionUID = -7335677037939516152L;
   
   public static final String REFERENCE_TYPE_PN_SUFFIX = ".enum(@name)";

   protected final RMetamodel base;

   public BasePartialExportMetamodel(RMetamodel baseMetamodel) {
      this.base = baseMetamodel;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public List<RTypeExpression<?>> getTypes() {
      // Value types come first, then structured types; both lists are recomputed on each call.
      List<RTypeExpression<?>> types = Lists.newArrayList();
      types.addAll(getValueTypes());
      types.addAll(getStructuredTypes());

      return Collections.unmodifiableList(types);
   }

   @Override
   public List<RNominalEnumerationExpression> getEnumerationTypes() {
      // Only enumerations used as the type of a property of a structured type in this metamodel
      // are listed. The hash set drops duplicates, so the order is unspecified.
      Set<RNominalEnumerationExpression> enums = Sets.newHashSet();

      for (RStructuredTypeExpression st : getStructuredTypes()) {
         for (RPropertyExpression prop : st.getAllProperties()) {
            if (RNominalEnumerationExpression.class.isInstance(prop.getType())) {
               enums.add((RNominalEnumerationExpression)prop.getType());
            }
         }
      }

      return Collections.unmodifiableList(Lists.newArrayList(enums));
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public List<RAtomicDataTypeExpression<?>> getAtomicDataTypes() {
      // Atomic, decorated and abstract value types are taken from the base unfiltered.
      return base.getAtomicDataTypes();
   }

   @Override
   public List<RAtomicDataTypeExpression<?>> getDecoratedAtomicDataTypes() {
      return base.getDecoratedAtomicDataTypes();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public List<RAbstractValueTypeExpression> getAbstractValueTypes() {
      return base.getAbstractValueTypes();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public List<RValueTypeExpression<?>> getValueTypes() {
      // Union of the three kinds without duplicates; the order is unspecified.
      Set<RValueTypeExpression<?>> valueTypes = Sets.newHashSet();
      valueTypes.addAll(getEnumerationTypes());
      valueTypes.addAll(getAtomicDataTypes());
      valueTypes.addAll(getAbstractValueTypes());

      return Collections.unmodifiableList(Lists.newArrayList(valueTypes));
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public abstract List<RRelationshipExpression> getRelationships();


   /**
    * {@inheritDoc}
    */
   @Override
   public RValueTypeExpression<?> findValueTypeByPersistentName(String persistentName) {
      // The type is looked up in the base and kept only if it belongs to this metamodel's value
      // types. A null or out-of-scope result gives null. Each call recomputes all value types.
      RValueTypeExpression<?> found = base.findValueTypeByPersistentName(persistentName);
      if (getValueTypes().contains(found)) {
         return found;
      }

      return null;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public abstract List<RTypeGroup> getTypeGroups();

   /**
    * {@inheritDoc}
    */
   @Override
   public RTypeGroup findTypeGroupByPersistentName(String persistentName) {
      for (RTypeGroup typeGroup : getTypeGroups()) {
         if (NamedUtil.areSame(typeGroup.getPersistentName(), persistentName)) {
            return typeGroup;
         }
      }

      return null;
   }
   
   @Override
   public List<RStructuredTypeExpression> getStructuredTypes() {
      List<RStructuredTypeExpression> types = Lists.newArrayList();
      // Groups are concatenated in order with no removal of duplicates.
      for (RTypeGroup group : getTypeGroups()) {
         types.addAll(group.getStructuredTypes());
      }

      return Collections.unmodifiableList(types);
   }

   @Override
   public RStructuredTypeExpression findStructuredTypeByPersistentName(String persistentName) {
      // Returns the first match in group order, or null.
      for (RStructuredTypeExpression type : getStructuredTypes()) {
         if (NamedUtil.areSame(type.getPersistentName(), persistentName)) {
            return type;
         }
      }

      return null;
   }
   
   /**
    * This method provides access to the main type or root element defined by the project specific export metamodel.
    * 
    * @return a project specific variant of the main element of the original metamodel
    */
   public abstract RStructuredTypeExpression getMainType();
}
