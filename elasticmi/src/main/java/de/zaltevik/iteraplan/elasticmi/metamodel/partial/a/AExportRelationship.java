/*
 * Export wrapper for a relationship that decides how each end type appears relative to the main
 * type. The main type itself becomes a primary main export type. A relationship type linked
 * directly to the main type becomes a primary related export type. Plain types linked to the main
 * type, and types one step beyond a linked relationship type, become references.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.partial.a;

import de.zaltevik.iteraplan.elasticmi.metamodel.partial.BaseExportRelationship;
import de.zaltevik.iteraplan.elasticmi.metamodel.partial.RelatedMainExportType;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;

public class AExportRelationship extends BaseExportRelationship {

   private static final long serialVersionUID = -7994287075246668290L;

   public AExportRelationship(RRelationshipExpression baseRelationship, RStructuredTypeExpression mainType) {
      super(baseRelationship, mainType);
   }

   @Override
   protected WrappedTypeContainer wrap(RStructuredTypeExpression type) {
      WrappedTypeContainer wrapped = new WrappedTypeContainer();

      // The main-type check is separate from the loop, so a type can get both a primary and
      // further entries if it is also reachable from the main type.
      if (areSame(type, mainType)) {
         wrapped.addPrimary(new AMainExportType(mainType));
      }

      for (RRelationshipEndExpression reeStep1 : mainType.getAllRelationshipEnds()) {
         RStructuredTypeExpression relatedType = reeStep1.getType();
         if (isRelation(relatedType)) {
            if (areSame(type, relatedType)) {
               wrapped.addPrimary(new RelatedMainExportType(mainType, relatedType));
            } else {
               for (RRelationshipEndExpression reeStep2 : relatedType.getAllRelationshipEnds()) {
                  if (areSame(type, reeStep2.getType())) {
                     // This runs once for each matching end of the relationship type, so a type
                     // reached by several ends is added that many times.
                     wrapped.addReference(new AReferenceExportType(type));
                  }
               }
            }
         } else {
            if (areSame(type, relatedType)) {
               wrapped.addReference(new AReferenceExportType(type));
            }
         }
      }

      return wrapped;
   }
}
