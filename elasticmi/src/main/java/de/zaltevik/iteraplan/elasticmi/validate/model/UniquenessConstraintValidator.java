/*
 * Reports objects that share a value of a property marked unique, per structured type and
 * property. For every unique property that is not defining, the type's objects that have a value
 * are grouped in a multimap keyed by value. Its comparator treats two values as equal when the
 * property type's "=" operator says so. Each group of more than one object yields a
 * UniquenessConstraintViolationMessage listing those objects and a false result.
 */
package de.zaltevik.iteraplan.elasticmi.validate.model;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.google.common.collect.TreeMultimap;

import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.elasticmi.messages.MessageListener;
import de.zaltevik.iteraplan.elasticmi.messages.validate.UniquenessConstraintViolationMessage;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ComparisonOperatorExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;

public class UniquenessConstraintValidator extends AModelValidator implements ModelValidator {

   private static final Logger LOGGER          = Logger.getIteraplanLogger(UniquenessConstraintValidator.class);
   /**
    * Orders objects by id within one value group, so entries with the same id are kept once.
    */
   private Comparator<ObjectExpression> objectExpressionComparator = Ordering.natural().onResultOf(new Function<ObjectExpression, BigInteger>() {
      @Override
      public BigInteger apply(ObjectExpression input) {
         return input.getId();
      }
   });
   
   protected UniquenessConstraintValidator(RMetamodel metamodel) {
      super(metamodel);
   }

   @Override
   public boolean validate(Model model, MessageListener messageListener) {

      boolean valid = true;
      for (RStructuredTypeExpression rStructuredType : getRMetamodel().getStructuredTypes()) {
         for (RPropertyExpression rProp : rStructuredType.getAllProperties()) {
            if (rProp.isUnique() && !rProp.isDefining()) {
               // A multi-valued unique property throws, ending validation of the whole model.
               if (rProp.getUpperBound() > 1) {
                  throw new UnsupportedOperationException();
               }
               ElasticValue<ObjectExpression> objects = rStructuredType.apply(model);
               // A new comparator is built per property, so its order table starts empty and uses
               // that property's own operator.
               TreeMultimap<ElasticValue<ValueExpression>, ObjectExpression> map = TreeMultimap.create(new UniquenessConstraintComparator(rProp), objectExpressionComparator);
               for (ObjectExpression object : objects) {

                  ElasticValue<ValueExpression> value = rProp.apply(object);
                  // Objects without a value are left out, so any number of them may leave a unique
                  // property empty.
                  if (!value.isNone()) {
                     map.put(value, object);
                  }
               }

               for (Map.Entry<ElasticValue<ValueExpression>, Collection<ObjectExpression>> entry : map.asMap().entrySet()) {
                  Collection<ObjectExpression> objectsForValue = entry.getValue();
                  if (null != entry.getKey() && objectsForValue.size() > 1) {
                     messageListener.onMessage(new UniquenessConstraintViolationMessage(rStructuredType, objectsForValue, rProp));
                     valid = false;
                     LOGGER.warn("Found " + objectsForValue.size() + " objects with value '" + entry.getKey() + "' for unique Property '"
                        + rProp.getPersistentName() + "'");
                  }

               }
            }
         }
      }
      return valid;
   }

   /**
    * Bridges the boolean "=" operator to the int result TreeMultimap needs: equal values give 0,
    * and unequal ones are ordered by the index each value received the first time this comparator
    * saw it.
    */
   class UniquenessConstraintComparator implements Comparator<ElasticValue<ValueExpression>> {

      private final ComparisonOperatorExpression operator;
      private final Map<ElasticValue<ValueExpression>, Integer> orderMap;
      private int count;
      
      public UniquenessConstraintComparator(RPropertyExpression propertyExpression) {
         this.operator = propertyExpression.getType().findComparisonOperator("=");
         this.orderMap = Maps.newHashMap();
         this.count = 0;
      }

      @Override
      public int compare(ElasticValue<ValueExpression> v1, ElasticValue<ValueExpression> v2) {
         // Example: if "x" and then "y" are first compared while unequal, x gets index 0 and y
         // gets 1, so x sorts before y from then on.
         if (operator.compare(v1, v2)) {
            return 0;
         }
         if (!orderMap.containsKey(v1)) {
            orderMap.put(v1, count++);
         }
         if (!orderMap.containsKey(v2)) {
            orderMap.put(v2, count++);
         }
         return orderMap.get(v1).compareTo(orderMap.get(v2));
      }

   }
}
