package de.zaltevik.iteraplan.elasticmi.metamodel.write;

/**
 * Write-Model for non-relationship meta model features.
 */
public interface WPropertyExpression extends WFeatureExpression<WValueTypeExpression<?>> {

   /**
    * Set in tests through unique() on the property configurer.
    */
   boolean isUnique();

   boolean isTemporal();

}
