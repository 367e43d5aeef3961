/*
 * Export view of a type related to the main type, restricted to the objects linked to at least one
 * main-type object. The constructor collects every relationship end from the base type's root type
 * to the main type's canonic base, and merges several such ends into a union multipath end. apply
 * then filters the base type's objects through that end. Relationship ends of this type are
 * wrapped so that their targets become reference export types.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.partial;

import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.dynamic.BaseExpressionNaming;
import de.zaltevik.iteraplan.elasticmi.dynamic.MultipathOperation;
import de.zaltevik.iteraplan.elasticmi.dynamic.MultipathRelationshipEnd;
import de.zaltevik.iteraplan.elasticmi.metamodel.partial.a.AReferenceExportType;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Iterator;
import java.util.Set;

public class RelatedMainExportType extends ExportStructuredType {

   private static final long         serialVersionUID = 5109059901733578874L;

   private final RStructuredTypeExpression mainType;
   private RStructuredTypeExpression        baseType;
   private RRelationshipEndExpression       reeToMain;

   /**
    * @param mainType - main type related to the wrapped type
    * @param baseType - type to be wrapped
    */
   public RelatedMainExportType(RStructuredTypeExpression mainType, RStructuredTypeExpression baseType) {
      // The persistent name is the serialized form, base serialization followed by ".related("
      // plus the main type, and the superclass compares exactly this name in equals and hashCode.
      super(serializeInternal(false, mainType, baseType), new BaseExpressionNaming(baseType), baseType);
      this.mainType = mainType;
      this.baseType = baseType;

      RStructuredTypeExpression rootType = baseType;
      // Climbs canonic bases until there is none or a type is its own base, so the ends are read
      // from the root type.
      while (rootType.getCanonicBase() != null && rootType.getCanonicBase() != rootType) {
         rootType = rootType.getCanonicBase();
      }

      for (RRelationshipEndExpression ree : rootType.getAllRelationshipEnds()) {
         // Ends are matched by the persistent name of the main type's canonic base. When two ends
         // match, the second becomes a union with the first, and each further match nests the
         // union again.
         if (ree.getType().getPersistentName().equals(mainType.getCanonicBase().getPersistentName())) {
            if (reeToMain == null) {
               reeToMain = ree;
            } else {
               reeToMain = new MultipathRelationshipEnd(baseType, reeToMain, ree, MultipathOperation.UNION);
            }
         }
      }

      // Failing here means apply never runs without a path to the main type.
      if (reeToMain == null) {
         throw new IllegalStateException(baseType.getPersistentName() + " is not related to " + mainType.getPersistentName());
      }
   }

   @Override
   public String serialize(boolean inContext) {
      return serializeInternal(inContext, mainType, baseType);
   }

   private static String serializeInternal(boolean inContext, RStructuredTypeExpression mainExportType, RStructuredTypeExpression baseType) {
      return baseType.serialize(inContext) + ".related(" + mainExportType.serialize(false) + ")";
   }

   @Override
   public ElasticValue<ObjectExpression> apply(Model input) {
      if (input == null) {
         return ElasticValue.none();
      }

      ElasticValue<ObjectExpression> mainTypeObjects = mainType.apply(input);

      /*
       * Create a copy of data[this] and delete objects, which do not lead to objects in mainTypeObjects.
       */
      Set<ObjectExpression> ownObjects = Sets.newHashSet(getBaseType().apply(input).getMany());
      Iterator<ObjectExpression> iter = ownObjects.iterator();
      while (iter.hasNext()) {
         ObjectExpression current = iter.next();
         Set<ObjectExpression> connected = Sets.newHashSet(reeToMain.apply(current).getMany());
         // Example: if current links to main objects {m1, m2} and the main type yields {m2}, the
         // intersection {m2} keeps current; if it links only to {m1}, it is removed.
         connected.retainAll(mainTypeObjects.getMany());
         if (connected.isEmpty()) {
            iter.remove();
         }
      }

      return ElasticValue.many(ownObjects);
   }

   @Override
   protected RRelationshipEndExpression wrap(RRelationshipEndExpression baseRelationshipEnd) {
      if (baseRelationshipEnd == null) {
         return null;
      }

      // Ends that do not start at the base type yield null, so no wrapped end is offered for them.
      if (!baseRelationshipEnd.isOriginCompatibleWith(getBaseType())) {
         return null;
      }

      return new ExportRelationshipEnd(new AReferenceExportType(baseRelationshipEnd.getType()), this, baseRelationshipEnd);
   }
}
