package de.zaltevik.iteraplan.elasticmi.metamodel.write;

import java.util.List;

/**
 * Write model for the relationships in the meta model.
 */
public interface WRelationshipExpression {

   List<WRelationshipEndExpression> getRelationshipEnds();

   /**
    * Looks up the end by the type it leads to, whereas getOppositeEndFor starts from an end.
    */
   WRelationshipEndExpression getEndLeadingTo(WUniversalTypeExpression type);

   WRelationshipEndExpression getOppositeEndFor(WRelationshipEndExpression end);

   boolean isAcyclic();

   /**
    * Relationships that are hidden from the user because they are rather implementation detail of the relationships between types and type items.
    */
   @Deprecated
   boolean isTypeItemRelationship();

}
