package de.zaltevik.iteraplan.elasticmi.metamodel.write;

/**
 * Write model for phases of a class expression.
 */
public interface WPhaseExpression extends WSortalTypeExpression {

   /**
    * The owning class. createPhase takes it as an argument.
    */
   WClassExpression getClassExpression();

}
