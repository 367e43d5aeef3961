package de.zaltevik.iteraplan.elasticmi.validate.model;

import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.messages.MessageListener;
import de.zaltevik.iteraplan.elasticmi.messages.validate.DuplicateRelatorMessage;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Finds relators of relationship types that point to the same objects through all their defining
 * ends. They are reported when they are also domain-equivalent.
 */
public class DuplicateRelatorValidator extends AModelValidator implements ModelValidator {

   protected DuplicateRelatorValidator(RMetamodel rMetamodel) {
      super(rMetamodel);
   }

   
   @Override
   public boolean validate(Model model, MessageListener messageListener) {
      boolean valid = true;
      for (RStructuredTypeExpression rType : getRMetamodel().getStructuredTypes()) {
         if (RStructuredTypeExpression.OriginalWType.RELATIONSHIP.equals(rType.getOriginalWType())) {
            // Validating before the && keeps every relationship type checked even after an earlier
            // failure.
            valid = validate(model, rType, messageListener) && valid;
         }
      }
      return valid;
   }

   boolean validate(Model model, RStructuredTypeExpression type, MessageListener listener) {
      Collection<ObjectExpression> relators = type.apply(model).getMany();
      Set<ObjectExpression> duplicates = Sets.newHashSet();
      
      for (ObjectExpression relator : relators) {
         // A relator already placed in a duplicate group is not examined again.
         if (duplicates.contains(relator)) {
            continue;
         }
         // Return Set starts with all potential duplicates and then is constantly filtered to only contain the ObajectExpression 
         // that were returned by each Relationship End that was set for the current relator. 
         // If still more than one object is in the set, duplicates may exist and it is checked if the duplicates 
         // are actually equivalent object or not. 
         // If the returned set has size one, we de not have duplicated
         // If the returned set is empty, something went wrong an we are probably not having duplicates.
         Set<ObjectExpression> dups = Sets.newHashSet();
         Set<RRelationshipEndExpression> unspecifiedEnds = Sets.newHashSet();
         List<RRelationshipEndExpression> definingEnds = type.getDefiningRelationshipEnds();
         for (RRelationshipEndExpression definingEnd: definingEnds) {
            // Every defining end must be single-valued, since getOne is used below. Any type with
            // a larger upper bound throws.
            if (definingEnd.getUpperBound() > 1) {
               throw new UnsupportedOperationException("Did not expect a defining end to have an upperbound that is other than 1");
            }
            ElasticValue<ObjectExpression> connectedValue = definingEnd.apply(relator);
            if (connectedValue.isNone()) {
               unspecifiedEnds.add(definingEnd);
               continue;
            }
            ObjectExpression connected = connectedValue.getOne();
            RRelationshipEndExpression opposite = definingEnd.getOpposite();
            // Candidates are the relators reachable back from the connected object. Intersecting
            // across ends keeps only relators that share every set end seen so far.
            Set<ObjectExpression> potentialSiblings = Sets.newHashSet(opposite.apply(connected).getMany());
            if (dups.isEmpty()) {
               dups.addAll(potentialSiblings);
            } else {
               dups = intersection(dups, potentialSiblings);
            }
            // Only the relator itself is left, so it has no duplicate and the remaining ends need
            // not be checked.
            if (dups.size() == 1) {
               break;
            }
         }
         
         if (dups.size() != 1) {
            // With no defining end set, every relator of the type is a candidate.
            if (unspecifiedEnds.size() == definingEnds.size()) {
               // No defining end is set on the current relator. So we take all other relators of that type into account
               for (ObjectExpression other : relators) {
                  dups.add(other);
               }
            }
            dups.remove(relator);
            // For each other candidate duplicate, remove if it has connections in one of the ends that are unspecified for this current object
            Set<ObjectExpression> dupsCopy = Sets.newHashSet(dups);
            for (ObjectExpression sibling: dups) {
               if (dupsCopy.isEmpty()) {
                  break;
               }
               for (RRelationshipEndExpression notSet : unspecifiedEnds) {
                  if (sibling.getConnecteds(notSet).isSome()) {
                     dupsCopy.remove(sibling);
                     break;
                  }
               }
            }
            dupsCopy.add(relator);
            // A group is recorded only when at least one other relator remains besides this one.
            if (dupsCopy.size() > 1) {
               duplicates.addAll(dupsCopy);
            }
         }

      }
      
      boolean valid = true;
      // Checks pairs across all collected duplicates. At the first domain-equivalent pair, one
      // message names the whole set and false is returned. An empty set yields true.
      for (ObjectExpression d1 : duplicates) {
         for (ObjectExpression d2 : duplicates) {
            if (d1 != d2) {
               valid = valid && !type.areDomainEquivalent(ElasticValue.one(d1), ElasticValue.one(d2));
            }
            
            if (!valid) {
               break;
            }
         }
         if (!valid) {
            listener.onMessage(new DuplicateRelatorMessage(type, duplicates));
            return valid;
         }
      }
      return valid;
   }


   /**
    * Builds a new set and leaves both inputs unchanged.
    */
   private Set<ObjectExpression> intersection(Set<ObjectExpression> one, Set<ObjectExpression> two) {
      Set<ObjectExpression> result = Sets.newHashSet();
      for (ObjectExpression oe : one) {
         if (two.contains(oe)) {
            result.add(oe);
         }
      }
      return result;
   }
}
