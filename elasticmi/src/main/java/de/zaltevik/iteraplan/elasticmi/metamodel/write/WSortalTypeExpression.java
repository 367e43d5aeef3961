package de.zaltevik.iteraplan.elasticmi.metamodel.write;

/**
 * WClassExpression, WPhaseExpression and WRoleExpression all extend this interface.
 */
public interface WSortalTypeExpression extends WUniversalTypeExpression {

   // this interface is redeclared to incorporate it into the class hierarchy used in the write-metamodel

}
