package de.zaltevik.iteraplan.elasticmi.metamodel.write;

/**
 * Write-Model for meta model features.
 */
public interface WFeatureExpression<T extends WTypeExpression> extends WNamedExpression, Comparable<WFeatureExpression<T>> {

   /**
    * Integer.MAX_VALUE marks an open upper bound. Compare against UNLIMITED rather than computing
    * with it, because adding to it overflows.
    */
   int UNLIMITED = Integer.MAX_VALUE;

   /**
    * Returns the lower bound. Must be non-negative.
    * 
    * @return int
    */
   int getLowerBound();

   /**
    * Returns the upper bound. Must be greater than 0 or the constant {@value #UNLIMITED}.
    * 
    * @return int
    */
   int getUpperBound();

   /**
    * Returns the type of this feature.
    * 
    * @return T
    */
   T getType();

   /**
    * Returns <code>true</code> if this feature is exposed to the user, false if only exposed to system logic.
    * 
    * @return boolean
    */
   boolean isSuitableForDisplay();

   /**
    * Returns <code>true</code> if this feature is predefined and could not be deleted.
    * 
    * @return boolean
    */
   boolean isPredefined();

   /**
    * Returns <code>true</code> if this feature is defining.
    * 
    * @return boolean
    */
   boolean isDefining();

}
