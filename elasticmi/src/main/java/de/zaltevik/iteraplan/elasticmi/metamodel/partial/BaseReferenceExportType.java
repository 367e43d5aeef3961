package de.zaltevik.iteraplan.elasticmi.metamodel.partial;

import de.zaltevik.iteraplan.elasticmi.dynamic.BaseExpressionNaming;
import de.zaltevik.iteraplan.elasticmi.dynamic.DynamicPropertyImpl;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNamedExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.List;
import java.util.Locale;

/**
 * Objects of category-like types relate to instances of the main type of a project specific metamodel, but are not
 * directly related to each other. In order to resolve these indirect relationships between category-like instances, it
 * is necessary to provide access to a reference-only variant of each category-like type. These variants are represented
 * as instances of this class.
 */
public abstract class BaseReferenceExportType extends ExportStructuredType {
   
   /**
    * The serialization id keeps serialized forms compatible; changing it breaks reading instances
    * that were serialized before.
    */
   private static final long serialVersionUID = 1116583402235738240L;
   
   /**
    * Creates an instance of this class using the given type from the original metamodel as the base type.
    * 
    * @param baseType
    *           the type from the original metamodel that builds the base of the project specific metamodel
    */
   protected BaseReferenceExportType(RStructuredTypeExpression baseType) {
      // The reference suffix in the serialization and the parentheses added by the naming tell
      // this variant apart from the primary type over the same base.
      super(serializeInternal(false, baseType), new RefTypeNaming(baseType), baseType);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String serialize(boolean inContext) {
      return serializeInternal(inContext, getBaseType());
   }
   
   private static String serializeInternal(boolean inContext, RStructuredTypeExpression baseType) {
      return baseType.serialize(inContext) + BasePartialExportMetamodel.REFERENCE_TYPE_PN_SUFFIX;
   }
   
   /**
    * {@inheritDoc}
    * 
    * <p>
    * The returned instances represent reference-only object instances.
    */
   @Override
   public ElasticValue<ObjectExpression> apply(Model input) {
      // Unlike the main type, no reference-only filtering is done: all instances of the base type
      // are returned.
      return getBaseType().apply(input);
   }
   
   /**
    * {@inheritDoc}
    * 
    * <p>
    * Relationship ends of reference-only types are never part of the project specific exports and are thus always
    * <code>null</code> for this implementation.
    */
   @Override
   protected RRelationshipEndExpression wrap(RRelationshipEndExpression baseRelationshipEnd) {
      return null;
   }

   @Override
   protected RPropertyExpression wrap(RPropertyExpression baseProperty) {
      // Only properties listed by getPropertyNames are exposed, by exact string match through
      // List.contains. A null or unlisted property gives null.
      if (baseProperty == null || !getPropertyNames().contains(baseProperty.getPersistentName())) {
         return null;
      }
      else {
         return new ReferenceProperty(baseProperty);
      }
   }

   /**
    * Persistent names of the base properties that this variant exposes.
    */
   protected abstract List<String> getPropertyNames();


   /**
    * {@inheritDoc}
    * 
    * <p>
    * Reference-only variants are not modifiable and therefore this implementation always returns <code>false</code>.
    */
   @Override
   public boolean canEdit() {
      return false;
   }

   /**
    * {@inheritDoc}
    * 
    * <p>
    * Reference-only variants of types are not creatable and therefore this implementation always returns
    * <code>false</code>.
    */
   @Override
   public boolean canCreate() {
      return false;
   }

   /**
    * {@inheritDoc}
    * 
    * <p>
    * Reference-only variants of types are not deletable and therefore this implementation always returns
    * <code>false</code>.
    */
   @Override
   public boolean canDelete() {
      return false;
   }


   private static class RefTypeNaming extends BaseExpressionNaming {

      public RefTypeNaming(RNamedExpression base) {
         super(base);
      }

      @Override
      public String formatName(Locale locale, Object[] params) {
         // A base name Foo is shown as (Foo); plural names are wrapped the same way.
         return "(" + super.formatName(locale, params) + ")";
      }

      @Override
      public String formatPluralName(Locale locale, Object[] params) {
         return "(" + super.formatPluralName(locale, params) + ")";
      }
   }


   /**
    * As an inner class, each instance is bound to its enclosing reference type, although equality
    * ignores that binding.
    */
   protected class ReferenceProperty extends DynamicPropertyImpl {

      private static final long serialVersionUID = -6309982895862947365L;

      private RPropertyExpression baseProp;

      public ReferenceProperty(RPropertyExpression baseProp) {
         // Metadata is copied once here, while serialization, reads and writes go to the base
         // property.
         super(baseProp.getPersistentName(), new BaseExpressionNaming(baseProp), baseProp.getLowerBound(), 
               baseProp.getUpperBound(), baseProp.isDefining(), baseProp.getType(), 
               baseProp.isSuitableForDisplay(), baseProp.isTechnical(), baseProp.isUnique(), baseProp.isTemporal());
         this.baseProp = baseProp;
      }


      @Override
      public String serialize(boolean inContext) {
         return baseProp.serialize(inContext);
      }

      @Override
      public ElasticValue<ValueExpression> apply(ObjectExpression input) {
         return baseProp.apply(input);
      }

      @Override
      public void set(ElasticValue<ObjectExpression> oes, ElasticValue<ValueExpression> value) {
         // Writes go straight to the base property, independent of canEdit on the owning type.
         baseProp.set(oes, value);
      }


      @Override
      public boolean equals(Object obj) {
         if (obj == null) {
            return false;
         }

         if (this == obj) {
            return true;
         }

         if (!this.getClass().equals(obj.getClass())) {
            return false;
         }

         // Two reference properties are equal when they wrap equal base properties, whichever type
         // holds them.
         return baseProp.equals(((ReferenceProperty) obj).baseProp);
      }


      @Override
      public int hashCode() {
         // Derived only from the base property, consistent with equals.
         return 47 * baseProp.hashCode() + 119;
      }
   }
}
