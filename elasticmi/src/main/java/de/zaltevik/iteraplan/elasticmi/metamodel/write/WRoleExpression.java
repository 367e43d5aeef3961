package de.zaltevik.iteraplan.elasticmi.metamodel.write;

/**
 * Write model for roles of a class expression.
 */
public interface WRoleExpression extends WSortalTypeExpression {

   /**
    * The owning class. createRole takes it as an argument.
    */
   WClassExpression getClassExpression();

}
