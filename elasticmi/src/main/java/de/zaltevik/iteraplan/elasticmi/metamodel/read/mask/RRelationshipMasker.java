package de.zaltevik.iteraplan.elasticmi.metamodel.read.mask;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipExpression;

/**
 * Hides relationships from a view of a metamodel.
 */
public interface RRelationshipMasker {

   void mask(RRelationshipExpression relationship);
}
