/*
 * Checks the sibling order of hierarchic structured types, meaning those with a relationship end
 * named "parent". For each such type that has objects, validateHierarchy groups the objects by
 * parent and, within each group, by their "position" property. Each of three faults sends a
 * HierarchySequenceViolationMessage and makes the result false: a missing or negative position,
 * two different objects at the same position, or a gap in positions 0 to n-1 of a group. All
 * violations are reported rather than stopping at the first.
 */
package de.zaltevik.iteraplan.elasticmi.validate.model;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import de.zaltevik.iteraplan.elasticmi.messages.MessageListener;
import de.zaltevik.iteraplan.elasticmi.messages.validate.HierarchySequenceViolationMessage;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.math.BigInteger;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class HierarchyValidator extends AModelValidator implements ModelValidator {

   protected HierarchyValidator(RMetamodel metamodel) {
      super(metamodel);
   }

   @Override
   public boolean validate(Model model, MessageListener messageListener) {
      boolean valid = true;
      for (RStructuredTypeExpression rType : getRMetamodel().getStructuredTypes()) {
         // Types without a parent end, and hierarchic types with no objects, add nothing and leave
         // valid unchanged.
         if (isHierarchic(rType)) {
            ElasticValue<ObjectExpression> objects = rType.apply(model);
            if (objects.isSome()) {
               // validateHierarchy stands before && so every type is still checked after an
               // earlier failure.
               valid = validateHierarchy(rType, objects.getMany(), messageListener) && valid;
            }
         }
      }
      return valid;
   }
   
   private boolean isHierarchic(RStructuredTypeExpression rType) {
      return rType != null  && rType.findRelationshipEndByPersistentName("parent") != null;
   }
   
   private boolean validateHierarchy(RStructuredTypeExpression rType, Collection<ObjectExpression> allObjects, MessageListener messageListener) {
      boolean valid = true;
      Map<ObjectExpression, Map<BigInteger, ObjectExpression>> hierarchy = Maps.newHashMap();
      // The parent end is known to exist from isHierarchic; position and name are looked up the
      // same way, by persistent name.
      RPropertyExpression pos = rType.findPropertyByPersistentName("position");
      RRelationshipEndExpression par = rType.findRelationshipEndByPersistentName("parent");
      RPropertyExpression nameProp = rType.findPropertyByPersistentName("name");
      
      for (ObjectExpression o : allObjects) {
         ElasticValue<ValueExpression> position = pos.apply(o);
         // Only a present, non-negative position is placed in the hierarchy; anything else is
         // reported with the type and the raw position value.
         if (!position.isNone() && position.getOne().asInteger().compareTo(BigInteger.ZERO) >= 0) {
            BigInteger posInt = position.getOne().asInteger();
            ElasticValue<ObjectExpression> parent = par.apply(o);
            // Root objects have no parent, so getOne() gives null: they are grouped under the null
            // key, which HashMap permits, and checked like the children of one parent.
            Map<BigInteger, ObjectExpression> map = hierarchy.get(parent.getOne());
            if (map == null) {
               map = Maps.newHashMap();
               hierarchy.put(parent.getOne(), map);
            }
            // The equals check lets the same object met twice keep its place; when a second object
            // claims an occupied position, the first keeps the slot and both names are reported.
            if (map.containsKey(posInt) && !o.equals(map.get(posInt))) {
               ElasticValue<ValueExpression> nameVal1 = nameProp.apply(o);
               ElasticValue<ValueExpression> nameVal2 = nameProp.apply(map.get(posInt));
               List<String> list = Lists.newArrayList();
               list.add(nameVal1.getOne().asString());
               list.add(nameVal2.getOne().asString());
               messageListener.onMessage(new HierarchySequenceViolationMessage(list));
               valid = false;
            } else {
               map.put(posInt, o);
            }
         } else {
            messageListener.onMessage(new HierarchySequenceViolationMessage(rType, position));
            valid = false;
         }
      }
      // Second pass: a group of n objects is complete only if it holds exactly positions 0 to n-1,
      // checked by looking up each one. For positions {0, 2}, n is 2 and 1 is missing; for {0, 1,
      // 5}, n is 3 and 2 is reported.
      for (Map.Entry<ObjectExpression, Map<BigInteger, ObjectExpression>> e : hierarchy.entrySet()) {
         Map<BigInteger, ObjectExpression> map = e.getValue();
         for (int i = 0; i < map.size(); i++) {
            if (!map.containsKey(BigInteger.valueOf(i))) {
               // Hole found in iteration
               ElasticValue<ObjectExpression> parentAsValue = ElasticValue.none();
               if (e.getKey() != null) {
                  parentAsValue = ElasticValue.one(e.getKey());
               }
               if (parentAsValue.isOne()) {
                  ObjectExpression parent = parentAsValue.getOne();
                  ElasticValue<ValueExpression> parentName = nameProp.apply(parent);
                  messageListener.onMessage(new HierarchySequenceViolationMessage(rType, i, parentName.getOne().asString()));                  
               } else {
               messageListener.onMessage(new HierarchySequenceViolationMessage(rType, i));
               }
               valid = false;
            }
            
         }
      }
      
      return valid;
   }
   
   
}
