package de.zaltevik.iteraplan.elasticmi.metamodel.partial;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import de.zaltevik.iteraplan.elasticmi.dynamic.BaseExpressionNaming;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Collection;

/**
 * A project specific metamodel contains exactly one type definition that represents the starting point of the metamodel
 * transformation. All other types are related indirectly to this main type. Instances of project specific metamodels
 * always hold references to an instance of this type in order to formulate category relationships or to indicate which instances should
 * be available for non-editable exports.
 */
public abstract class BaseMainExportType extends ExportStructuredType {

   /**
    * The serialization id keeps serialized forms compatible; changing it breaks reading instances
    * that were serialized before.
    */
   private static final long serialVersionUID = -6513940116384108975L;

   /**
    * Creates a new instance based on the given base type definition. No separate reference-only variant is provided for
    * the main type of a project specific metamodel.
    * 
    * @param baseType
    *           the type that builds the base of the transformation into a project specific metamodel
    */
   protected BaseMainExportType(RStructuredTypeExpression baseType) {
      // The serialization comes from a static helper because instance methods cannot run before
      // the super call returns. Unlike the reference variant, no suffix is added, so the main type
      // serializes exactly like its base type.
      super(serializeInternal(false, baseType), new BaseExpressionNaming(baseType), baseType);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String serialize(boolean inContext) {
      return serializeInternal(inContext, getBaseType());
   }

   private static String serializeInternal(boolean inContext, RStructuredTypeExpression baseType) {
      return baseType.serialize(inContext);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public ElasticValue<ObjectExpression> apply(Model input) {
      ElasticValue<ObjectExpression> baseResult = getBaseType().apply(input);
      // only regular instances of the main type are useful for exports
      // -> filter instances that represent references only
      Collection<ObjectExpression> unfiltered = baseResult.getMany();
      // Collections2.filter returns a live view. The predicate runs on each iteration, and changes
      // to the unfiltered collection show through.
      Collection<ObjectExpression> filtered = Collections2.filter(unfiltered, new Predicate<ObjectExpression>() {
         @Override
         public boolean apply(ObjectExpression input) {
            return !input.isReferenceOnly();
         }
      });

      return ElasticValue.many(filtered);
   }

   /**
    * Redeclared as abstract and public, so every concrete main type must supply its own wrapping
    * of relationship ends.
    */
   @Override
   public abstract RRelationshipEndExpression wrap(RRelationshipEndExpression baseRelationshipEnd);
}
