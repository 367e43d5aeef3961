/*
 * Static factory methods that create each model validator for a given metamodel. The validator
 * constructors are protected, so these methods are the public way to obtain them.
 */
package de.zaltevik.iteraplan.elasticmi.validate.model;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;

public final class ModelValidators {

   private ModelValidators() {
      // hide constructor from utility class
   }

   public static ModelValidator createCardinalityConstraintValidator(RMetamodel metamodel, boolean ignoreLowerBoundConstraints) {
      return new CardinalityConstraintValidator(metamodel, ignoreLowerBoundConstraints);
   }

   public static ModelValidator createCyclicRelationshipValidator(RMetamodel metamodel) {
      return new CyclicRelationshipValidator(metamodel);
   }

   public static ModelValidator createDuplicateRelatorValidator(RMetamodel metamodel) {
      return new DuplicateRelatorValidator(metamodel);
   }
   
   public static ModelValidator createHierarchyValidator(RMetamodel metamodel) {
      return new HierarchyValidator(metamodel);
   }
   
   public static ModelValidator createUniquenessConstraintValidator(RMetamodel metamodel) {
      return new UniquenessConstraintValidator(metamodel);
   }
   
   /**
    * When validateRelationshipType is false, types whose original type is a relationship are left
    * out of the domain identity check.
    */
   public static ModelValidator createDomainIdentityUniquenessConstraintValidator(RMetamodel metamodel, boolean validateRelationshipType) {
      return new DomainIdentityUniquenessConstraintValidator(metamodel, validateRelationshipType);
   }
}
