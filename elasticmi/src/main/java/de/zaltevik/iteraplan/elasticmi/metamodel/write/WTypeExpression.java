package de.zaltevik.iteraplan.elasticmi.metamodel.write;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.TypeExpression;

/**
 * Common parent of WValueTypeExpression and WUniversalTypeExpression.
 */
public interface WTypeExpression extends TypeExpression, WNamedExpression {

   // this interface is redeclared to incorporate it into the node hierarchy used in the write-metamodel

}
