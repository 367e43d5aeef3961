package de.zaltevik.iteraplan.elasticmi.metamodel.partial;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.BindingSet;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * This class provides a base implementation of the {@link RRelationshipExpression} interface that represents a
 * project specific relationship. A project specific relationship is a partial view on the relationships from the
 * original metamodel. The original relationship is wrapped by a project specific relationship in case that one of the
 * two related types is the main type of the project specific metamodel, or is a related type of it. As both, main type
 * and related types can be represented by project specific variants of the original types themselves, it is necessary
 * to represent the relationship ends again in the project specific variants of the related types. For this reason this
 * implementation delegates all requests that are specific for the relationship (e.g. isAcyclic, ...) to the original
 * relationship instance where necessary, but requests that are specific for relationship ends are answered by wrapped
 * versions of the relationship end instances of the original relationship.
 */
public abstract class BaseExportRelationship implements RRelationshipExpression {

   /**
    * The serialization id keeps serialized forms compatible; changing it breaks reading instances
    * that were serialized before.
    */
   private static final long   serialVersionUID = 8438282732955165768L;

   private final RRelationshipExpression  base;
   protected final RStructuredTypeExpression mainType;


   /**
    * Throws IllegalArgumentException unless isValidToWrap accepts the base relationship for this
    * main type.
    */
   protected BaseExportRelationship(RRelationshipExpression baseRelationship, RStructuredTypeExpression mainType) {
      this.base = baseRelationship;
      this.mainType = mainType;
      if (!isValidToWrap(baseRelationship, mainType)) {
         throw new IllegalArgumentException("Relationship to wrap for partial export is not part of the partial export metamodel defined by main type \""
               + mainType + "\": " + baseRelationship);
      }
   }


   /**
    * {@inheritDoc}
    */
   @Override
   public List<RRelationshipEndExpression> getRelationshipEnds() {
      // do not delegate directly to the base relationship, but rather create wrapped versions of the relationship ends
      List<RRelationshipEndExpression> baseREEs = base.getRelationshipEnds();

      // The container names are crossed: end0 holds the type at base end 1, and end1 holds the
      // type at base end 0. Each wrapped end below therefore gets its own base end's type, with
      // the opposite end's type as holder, and the list keeps the base order.
      WrappedTypeContainer end0 = wrap(baseREEs.get(1).getType());
      WrappedTypeContainer end1 = wrap(baseREEs.get(0).getType());

      List<RRelationshipEndExpression> wrappedREEs = Lists.newArrayList();
      wrappedREEs.add(createExportREE(end1, end0, baseREEs.get(0)));
      wrappedREEs.add(createExportREE(end0, end1, baseREEs.get(1)));

      return wrappedREEs;
   }

   /**
    * The end's type prefers the reference-only variant, and its holder prefers the primary
    * variant. A ReferenceRelationshipEnd is built only when the holder has no primary variant but
    * does have a reference one.
    */
   private ExportRelationshipEnd createExportREE(WrappedTypeContainer type, WrappedTypeContainer holder,
         RRelationshipEndExpression baseREE) {

      if (holder.isReference(false)) {
         return new ReferenceRelationshipEnd(type.getType(true), holder.getType(false), baseREE);
      }
      else {
         return new ExportRelationshipEnd(type.getType(true), holder.getType(false), baseREE);
      }
   }

   /**
    * True for a relationship with exactly two ends where at least one end's type is the main type
    * or a relationship type that the main type reaches.
    */
   public static boolean isValidToWrap(RRelationshipExpression baseRE, RStructuredTypeExpression mainType) {
      List<RRelationshipEndExpression> baseREEs = baseRE.getRelationshipEnds();
      RStructuredTypeExpression end1Type = baseREEs.get(0).getType();
      RStructuredTypeExpression end0Type = baseREEs.get(1).getType();

      return ((baseREEs.size() == 2) &&
              (isMainOrRelatedType(end1Type, mainType) || isMainOrRelatedType(end0Type, mainType)));
   }

   @Override
   public RRelationshipEndExpression findRelationshipEndByPersistentName(String persistentName) {
      // The wrapped ends are rebuilt on every call; returns the first end whose name matches, or
      // null.
      for (RRelationshipEndExpression relEnd : getRelationshipEnds()) {
         if (NamedUtil.areSame(relEnd.getPersistentName(), persistentName)) {
            return relEnd;
         }
      }

      return null;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public BindingSet apply(Model model) {
      // Works on the wrapped ends, whose elements 0 and 1 correspond to base ends 0 and 1.
      List<RRelationshipEndExpression> rEEs = getRelationshipEnds();

      BindingSet bindingSet1 = rEEs.get(0).apply(model);
      BindingSet bindingSet2 = rEEs.get(1).apply(model);

      return BindingSet.crossMerge(bindingSet1, bindingSet2);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean isAcyclic() {
      return base.isAcyclic();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   @Deprecated
   public boolean isTypeItemRelationship() {
      return base.isTypeItemRelationship();
   }

   @Override
   public boolean equals(Object o) {
      if (o == null) {
         return false;
      }

      // Exact class comparison, so instances of different subclasses are never equal, even over
      // the same base and main type.
      if (!this.getClass().equals(o.getClass())) {
         return false;
      }

      BaseExportRelationship other = (BaseExportRelationship) o;
      return this.base.equals(other.base) && this.mainType.equals(other.mainType);
   }

   @Override
   public int hashCode() {
      // HashCodeBuilder requires odd seed numbers; the hashed fields are the same two that equals
      // compares.
      HashCodeBuilder builder = new HashCodeBuilder(99, 73);
      return builder.append(base).append(mainType).toHashCode();
   }


   /**
    * Matches when the type has the same canonic base as the main type. It also matches when it is
    * a relationship type that one of the main type's relationship ends points to. Any other type
    * related to the main type does not match.
    */
   private static boolean isMainOrRelatedType(RStructuredTypeExpression type, RStructuredTypeExpression mainType) {
      if (mainType.getCanonicBase().equals(type.getCanonicBase())) {
         return true;
      }

      if (isRelation(type)) {
         for (RRelationshipEndExpression relEnd : mainType.getAllRelationshipEnds()) {
            if (relEnd.getType().getCanonicBase().equals(type.getCanonicBase())) {
               return true;
            }
         }
      }

      return false;
   }

   protected static boolean isRelation(RStructuredTypeExpression type) {
      return RStructuredTypeExpression.OriginalWType.RELATIONSHIP.equals(type.getOriginalWType());
   }

   protected abstract WrappedTypeContainer wrap(RStructuredTypeExpression type);

   protected boolean areSame(RStructuredTypeExpression type1, RStructuredTypeExpression type2) {
      return NamedUtil.areSame(type1.getPersistentName(), type2.getPersistentName());
   }

   /**
    * Holds up to two variants of one type, a primary one and a reference-only one; either may be
    * null.
    */
   protected static class WrappedTypeContainer {

      private RStructuredTypeExpression primaryType;
      private RStructuredTypeExpression referenceType;

      public WrappedTypeContainer() {
      }

      public void addPrimary(RStructuredTypeExpression type) {
         this.primaryType = type;
      }

      public void addReference(RStructuredTypeExpression type) {
         this.referenceType = type;
      }

      /**
       * With true: the reference variant if set, otherwise the primary one. With false: the
       * primary variant if set, otherwise the reference one. Null when neither is set.
       */
      public RStructuredTypeExpression getType(boolean prioritizeReferenceType) {
         if (referenceType != null && prioritizeReferenceType) {
            return referenceType;
         }

         if (primaryType != null) {
            return primaryType;
         }

         return referenceType;
      }

      /**
       * With false, this is true only when there is no primary variant but there is a reference
       * one.
       */
      public boolean isReference(boolean prioritizeReferenceType) {
         if (prioritizeReferenceType || primaryType == null) {
            return referenceType != null;
         }
         else {
            return false;
         }
      }
   }
}
