package de.zaltevik.iteraplan.elasticmi.metamodel.write;

/**
 * Write model for the relationship ends in the meta model.
 */
public interface WRelationshipEndExpression extends WFeatureExpression<WUniversalTypeExpression> {

   boolean isSelfRelationship();

   /**
    * The other end of the same relationship, which getOppositeEndFor also returns.
    */
   WRelationshipEndExpression getOpposite();

}
