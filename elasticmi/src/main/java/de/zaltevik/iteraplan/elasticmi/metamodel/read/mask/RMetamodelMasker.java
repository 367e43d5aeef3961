package de.zaltevik.iteraplan.elasticmi.metamodel.read.mask;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;

/**
 * Hides types, relationship ends and properties from a view of a metamodel.
 */
public interface RMetamodelMasker extends RRelationshipMasker {

   void mask(RStructuredTypeExpression type);

   void mask(RRelationshipEndExpression relationshipEnd);

   void mask(RStructuredTypeExpression type, RPropertyExpression property);
}
