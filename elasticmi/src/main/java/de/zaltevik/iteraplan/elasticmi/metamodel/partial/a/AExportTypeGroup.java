/*
 * Export view of a type group that replaces each base structured type by zero or more export
 * wrappers chosen by how that type relates to the main type. getStructuredTypes rebuilds the list
 * from wrapType on every call. Lookup by persistent name scans that rebuilt list, so each lookup
 * wraps the whole group afresh.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.partial.a;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.metamodel.partial.BaseExportTypeGroup;
import de.zaltevik.iteraplan.elasticmi.metamodel.partial.RelatedMainExportType;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RTypeGroup;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class AExportTypeGroup extends BaseExportTypeGroup {

   private static final long serialVersionUID = 5588610632005932509L;

   public AExportTypeGroup(RTypeGroup baseTypeGroup, RStructuredTypeExpression mainType) {
      super(baseTypeGroup, mainType);
   }

   @Override
   public List<RStructuredTypeExpression> getStructuredTypes() {
      List<RStructuredTypeExpression> result = Lists.newArrayList();
      for (RStructuredTypeExpression type : getBaseTypeGroup().getStructuredTypes()) {
         Set<RStructuredTypeExpression> wrapped = wrapType(type);
         // A type with no link to the main type wraps to an empty set and so drops out of the
         // group.
         result.addAll(wrapped);
      }

      return Collections.unmodifiableList(result);
   }

   @Override
   public RStructuredTypeExpression findStructuredTypeByPersistentName(String persistentName) {
      // Returns the first wrapper whose name matches, or null when none does.
      for (RStructuredTypeExpression st : getStructuredTypes()) {
         if (NamedUtil.areSame(persistentName, st.getPersistentName())) {
            return st;
         }
      }

      return null;
   }

   @Override
   protected Set<RStructuredTypeExpression> wrapType(RStructuredTypeExpression type) {
      // A set keeps wrappers that are equal under their own equals only once, even when several
      // ends of the main type reach the same type.
      Set<RStructuredTypeExpression> result = Sets.newHashSet();

      if (NamedUtil.areSame(type.getPersistentName(), getMainType().getPersistentName())) {
         result.add(new AMainExportType(getMainType()));
      }

      for (RRelationshipEndExpression reeStep1 : getMainType().getAllRelationshipEnds()) {
         RStructuredTypeExpression relatedType = reeStep1.getType();
         if (NamedUtil.areSame(type.getPersistentName(), relatedType.getPersistentName())) {
            // A directly linked relationship type becomes a related export type filtered to main
            // objects. Any other directly linked type becomes a reference.
            if (RStructuredTypeExpression.OriginalWType.RELATIONSHIP.equals(relatedType.getOriginalWType())) {
               result.add(new RelatedMainExportType(getMainType(), relatedType));
            } else {
               result.add(new AReferenceExportType(type));
            }
         } else {
            if (RStructuredTypeExpression.OriginalWType.RELATIONSHIP.equals(relatedType.getOriginalWType())) {
               // types reachable through a relationship type become references
               for (RRelationshipEndExpression reeStep2 : relatedType.getAllRelationshipEnds()) {
                  // Example: main type M links to relationship type R, whose ends reach T.
                  // Wrapping T then yields a reference to T, two steps from M.
                  if (NamedUtil.areSame(type.getPersistentName(), reeStep2.getType().getPersistentName())) {
                     result.add(new AReferenceExportType(reeStep2.getType()));
                  }
               }
            }
         }
      }

      return result;
   }
}
