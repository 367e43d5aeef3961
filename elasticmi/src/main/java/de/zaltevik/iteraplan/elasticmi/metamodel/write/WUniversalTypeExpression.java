package de.zaltevik.iteraplan.elasticmi.metamodel.write;

import java.util.List;

public interface WUniversalTypeExpression extends WTypeExpression, WHasFeaturesType, Comparable<WUniversalTypeExpression> {

   // this interface is redeclared to incorporate it into the node hierarchy used in the write-metamodel


   List<WFeatureExpression<?>> getDefiningFeatures();

   List<WMixinTypeExpression> getMixins();

   /**
    * The counterpart of WMetamodel.addMixin. It returns a boolean instead of throwing.
    */
   boolean removeMixin(WMixinTypeExpression mixin);

}
