package de.zaltevik.iteraplan.elasticmi.metamodel.write;

/**
 * Write Model for iteraplan's mixins.
 */
public interface WMixinTypeExpression extends WHasFeaturesType, WNamedExpression {

   // defines no other methods
   // requires special handling for deletion

}
