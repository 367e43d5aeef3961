/*
 * Base for export wrappers of a structured type. Identity rests on the concrete class plus the
 * persistent name, so two wrappers of the same class and name compare equal. Questions of domain
 * equivalence between objects are answered by the wrapped base type.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.partial;

import de.zaltevik.iteraplan.elasticmi.dynamic.DynamicStructuredTypeImpl;
import de.zaltevik.iteraplan.elasticmi.dynamic.ExpressionNaming;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

abstract class ExportStructuredType extends DynamicStructuredTypeImpl {

   private static final long serialVersionUID = 3888388124194998465L;

   ExportStructuredType(String persistentName, ExpressionNaming naming, RStructuredTypeExpression baseType) {
      super(persistentName, naming, baseType);
   }

   /**
    * Always delegates to the base type!
    */
   @Override
   public boolean areDomainEquivalent(ElasticValue<ObjectExpression> o1, ElasticValue<ObjectExpression> o2) throws IllegalStateException {
      return getBaseType().areDomainEquivalent(o1, o2);
   }

   @Override
   public boolean equals(Object other) {
      if (!(other instanceof ExportStructuredType)) {
         return false;
      }
      // The exact class check keeps two different subclasses with the same persistent name
      // unequal. It also keeps equals symmetric, which the instanceof test alone would not.
      if (!other.getClass().equals(getClass())) {
         return false;
      }

      return NamedUtil.areSame(getPersistentName(), ((ExportStructuredType) other).getPersistentName());
   }

   @Override
   public int hashCode() {
      // The hash depends only on the normalized persistent name and not on the class, so different
      // subclasses with one name share a hash bucket yet stay unequal.
      return 13789 + 87 * NamedUtil.normalize(getPersistentName()).hashCode();
   }

   @Override
   public boolean rEquals(Object obj) {
      return equals(obj);
   }

   @Override
   public int rHashCode() {
      return hashCode();
   }
}
