/*
 * A relationship end for reference export types that keeps the relationship's shape but carries no
 * data. Navigating from an object yields no value, and evaluating it against a model yields an
 * empty binding set from the holder to the target type.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.partial;

import com.google.common.collect.Maps;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.BindingSet;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

class ReferenceRelationshipEnd extends ExportRelationshipEnd {

   private static final long                 serialVersionUID = 9135743833693521803L;

   /**
    * The holder is kept here because the model-level apply needs it as the origin of the empty
    * binding set.
    */
   private RStructuredTypeExpression         holder;

   ReferenceRelationshipEnd(RStructuredTypeExpression type, RStructuredTypeExpression holder, RRelationshipEndExpression baseREE) {
      super(type, holder, baseREE);
      this.holder = holder;
   }

   @Override
   public ElasticValue<ObjectExpression> apply(ObjectExpression input) {
      // reference ends resolve no objects
      return ElasticValue.none();
   }

   @Override
   public BindingSet apply(Model model) {
      // The empty map binds no object to any other, whatever the model holds.
      return new BindingSet(holder, getType(), Maps.newHashMap());
   }
}
