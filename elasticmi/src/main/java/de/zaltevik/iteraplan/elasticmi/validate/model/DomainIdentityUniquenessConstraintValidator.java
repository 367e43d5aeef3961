/*
 * Reports structured types in which two or more objects share a domain identity value, comparing
 * values without regard to letter case. validate walks every structured type of the metamodel. It
 * skips relationship types unless the constructor flag asks for them, and skips class types that
 * are reference export types. Types without defining properties, features or relationship ends are
 * reported as incomplete instead of being checked. For each remaining type the objects are grouped
 * by domain identity in a sorted multimap, and each group with more than one object produces a
 * violation message and makes the result false.
 */
package de.zaltevik.iteraplan.elasticmi.validate.model;

import com.google.common.base.Function;
import com.google.common.collect.Ordering;
import com.google.common.collect.TreeMultimap;

import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.elasticmi.messages.MessageListener;
import de.zaltevik.iteraplan.elasticmi.messages.validate.DomainIdentityValidatorMessage;
import de.zaltevik.iteraplan.elasticmi.metamodel.partial.BaseReferenceExportType;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;

public class DomainIdentityUniquenessConstraintValidator extends AModelValidator implements ModelValidator {

   private static final Logger             LOGGER                    = Logger.getIteraplanLogger(DomainIdentityUniquenessConstraintValidator.class);
   /**
    * Orders domain identity values by their lower-case form, so "ABC" and "abc" compare equal and
    * fall under one multimap key; the key kept and reported is the first form inserted.
    */
   private final Comparator<String>        domainIdentityComparator  = Ordering.natural().onResultOf(new Function<String, String>() {
                                                                         @Override
                                                                         public String apply(String input) {
                                                                            return input.toLowerCase();
                                                                         }
                                                                      });
   /**
    * Orders objects by id within one key; objects with equal ids count as one entry, so a group
    * grows only for objects with distinct ids.
    */
   private final Comparator<ObjectExpression> objectExpressionCompatrator
                                                                          = Ordering.natural().onResultOf(new Function<ObjectExpression, BigInteger>() {
                                                                             @Override
                                                                             public BigInteger apply(ObjectExpression input) {
                                                                                return input.getId();
                                                                             }
                                                                          });
   
   /**
    * When false, relationship types are not checked at all (see shouldSkipValidation).
    */
   private boolean validateRelationshipTypes; 
   
   protected DomainIdentityUniquenessConstraintValidator(RMetamodel metamodel, boolean validateRelationshipTypes) {
      super(metamodel);
      this.validateRelationshipTypes = validateRelationshipTypes;
   }


   @Override
   public boolean validate(Model model, MessageListener messageListener) {

      boolean valid = true;
      for (RStructuredTypeExpression rStructuredType : getRMetamodel().getStructuredTypes()) {
         
         if (shouldSkipValidation(rStructuredType)) {
            continue;
         }
         
         if (!hasDefiningElements(rStructuredType)) {
            LOGGER.warn("Structured Type " + rStructuredType.getPersistentName() + " of type "
               + rStructuredType.getClass().toString() + " has no defining elements. It will be skipped for Domain Identity Uniquness Validation.");
            // An incomplete type is reported but does not set valid to false.
            messageListener.onMessage(DomainIdentityValidatorMessage.createIncompleteTypeMessage(rStructuredType));
            continue;
         }
         
         ElasticValue<ObjectExpression> objects = rStructuredType.apply(model);
         // A new multimap is built per type, so equal values in different types never collide.
         TreeMultimap<String, ObjectExpression> map = TreeMultimap.create(domainIdentityComparator, objectExpressionCompatrator);
         for (ObjectExpression object : objects) {

            String domainIdentity = rStructuredType.getDomainIdentityValue(object);
            map.put(domainIdentity, object);
         }

         for (Map.Entry<String, Collection<ObjectExpression>> entry : map.asMap().entrySet()) {
            Collection<ObjectExpression> objectsForValue = entry.getValue();
            if (objectsForValue.size() > 1) {
               // One message per shared value, not per object: three objects whose values differ
               // only in case give one message for the stored key and a log line counting 3.
               messageListener.onMessage(DomainIdentityValidatorMessage.createViolationMessage(rStructuredType, entry.getKey()));
               valid = false;
               LOGGER.warn("Found " + objectsForValue.size() + " objects with same Domain Identity value '" + entry.getKey() + "'");
            }

         }
      }
      return valid;
   }

   private boolean shouldSkipValidation(RStructuredTypeExpression rStructuredType) {
      // Relationship types are skipped only while validateRelationshipTypes is false; class types
      // that are BaseReferenceExportType are skipped whatever the flag.
      boolean skipRelationshipTypes = rStructuredType.getOriginalWType().equals(RStructuredTypeExpression.OriginalWType.RELATIONSHIP) && !validateRelationshipTypes;
      boolean skipReferenceType = rStructuredType.getOriginalWType().equals(RStructuredTypeExpression.OriginalWType.CLASS) && rStructuredType instanceof BaseReferenceExportType;
      return skipRelationshipTypes || skipReferenceType;
   }


   private boolean hasDefiningElements(RStructuredTypeExpression rStructuredType) {
      // A type counts as complete if any one of the three defining lists is non-empty.
      return rStructuredType.getDefiningProperties().size() != 0
         || rStructuredType.getDefiningFeatures().size() != 0
         || rStructuredType.getDefiningRelationshipEnds().size() != 0;
   }

}
