/*
 * Write-side relationship type, a universal type that can also list its non-defining relationship
 * ends.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write;

import java.util.List;

public interface WRelationshipTypeExpression extends WUniversalTypeExpression {

   List<WRelationshipEndExpression> getNonDefiningRelationshipEnds();

}
