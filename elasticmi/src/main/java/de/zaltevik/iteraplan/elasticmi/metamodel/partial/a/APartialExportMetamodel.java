/*
 * Partial metamodel for export centred on one main type, which must be a class. Relationships and
 * type groups from the base metamodel are wrapped anew on each call. Relationships pass only if
 * AExportRelationship.isValidToWrap accepts them, and groups are kept only if their wrapped form
 * has at least one structured type.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.partial.a;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.metamodel.partial.BasePartialExportMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RTypeGroup;

import java.util.Collections;
import java.util.List;

public class APartialExportMetamodel extends BasePartialExportMetamodel {

   private static final long serialVersionUID = 6693525400053755398L;

   private final RStructuredTypeExpression mainType;

   public APartialExportMetamodel(RMetamodel baseMetamodel, RStructuredTypeExpression mainType) {
      super(baseMetamodel);

      // Non-class main types are rejected at construction, so every wrapper built later starts
      // from a class.
      if (!RStructuredTypeExpression.OriginalWType.CLASS.equals(mainType.getOriginalWType())) {
         throw new IllegalArgumentException(mainType + " has to be of type \"class\", but is \"" + mainType.getOriginalWType().getName() + "\"");
      }

      this.mainType = mainType;
   }

   @Override
   public List<RRelationshipExpression> getRelationships() {
      List<RRelationshipExpression> result = Lists.newArrayList();
      for (RRelationshipExpression relation : base.getRelationships()) {
         if (AExportRelationship.isValidToWrap(relation, mainType)) {
            result.add(new AExportRelationship(relation, mainType));
         }
      }

      return Collections.unmodifiableList(result);
   }

   @Override
   public List<RTypeGroup> getTypeGroups() {
      List<RTypeGroup> result = Lists.newArrayList();
      for (RTypeGroup group : base.getTypeGroups()) {
         AExportTypeGroup wrapped = new AExportTypeGroup(group, mainType);
         // The emptiness check wraps the whole group once, and callers that then read its
         // structured types cause it to be wrapped again.
         if (!wrapped.getStructuredTypes().isEmpty()) {
            result.add(wrapped);
         }
      }
      return Collections.unmodifiableList(result);
   }

   @Override
   public RStructuredTypeExpression getMainType() {
      // A new wrapper is returned on each call, so two results are distinct objects.
      return new AMainExportType(mainType);
   }
}
