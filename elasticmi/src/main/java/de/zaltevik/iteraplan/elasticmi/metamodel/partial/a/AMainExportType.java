/*
 * Main export type whose relationship ends are rewritten by target. A target that is a
 * relationship type becomes a related export type filtered to this main type. Every other target
 * becomes a reference export type.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.partial.a;

import de.zaltevik.iteraplan.elasticmi.metamodel.partial.BaseMainExportType;
import de.zaltevik.iteraplan.elasticmi.metamodel.partial.ExportRelationshipEnd;
import de.zaltevik.iteraplan.elasticmi.metamodel.partial.RelatedMainExportType;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;

public class AMainExportType extends BaseMainExportType {

   private static final long serialVersionUID = -6513940116384108975L;

   public AMainExportType(RStructuredTypeExpression baseType) {
      super(baseType);
   }

   @Override
   public RRelationshipEndExpression wrap(RRelationshipEndExpression baseREE) {
      if (baseREE == null) {
         return null;
      }

      // Ends that do not start at the wrapped type yield null and are not exposed.
      if (!baseREE.isOriginCompatibleWith(getBaseType())) {
         return null;
      }

      if (RStructuredTypeExpression.OriginalWType.RELATIONSHIP.equals(baseREE.getType().getOriginalWType())) {
         return new ExportRelationshipEnd(new RelatedMainExportType(getBaseType(), baseREE.getType()), this, baseREE);
      } else {
         return new ExportRelationshipEnd(new AReferenceExportType(baseREE.getType()), this, baseREE);
      }
   }
}
