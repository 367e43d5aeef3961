/*
 * A relationship end for partial exports that keeps the base end's persistent name, naming, bounds
 * and flags but reports the type and holder passed to it. BaseExportRelationship passes these as
 * the wrapped types of the partial export. Navigation, the opposite end, serialization and
 * editability are answered by the base end. Connect and disconnect run both the superclass logic
 * and the base end.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.partial;

import de.zaltevik.iteraplan.elasticmi.dynamic.BaseExpressionNaming;
import de.zaltevik.iteraplan.elasticmi.dynamic.DynamicRelationshipEndImpl;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class ExportRelationshipEnd extends DynamicRelationshipEndImpl {

   private static final long   serialVersionUID = 9135743833693521803L;
   
   /**
    * The original end. Every delegating method reads it, and so do equals and hashCode.
    */
   private final RRelationshipEndExpression baseREE;
   
   public ExportRelationshipEnd(RStructuredTypeExpression type, RStructuredTypeExpression holder, 
         RRelationshipEndExpression baseREE) {
      // Metadata is read from baseREE, but type and holder come from the caller, so this end
      // points at wrapped types instead of the base ones.
      super(baseREE.getPersistentName(), new BaseExpressionNaming(baseREE), baseREE.getLowerBound(), 
            baseREE.getUpperBound(), type, holder, baseREE.isSuitableForDisplay(), baseREE.isTechnical(), 
            baseREE.isDefining(), baseREE.isSelfRelationship());
      this.baseREE = baseREE;
   }
   
   
   private static String serializeInternal(boolean inContext, RRelationshipEndExpression baseREE) {
      return baseREE.serialize(inContext);
   }
   
   @Override
   public RRelationshipEndExpression getOpposite() {
      // Returns whatever the base end reports, not the sibling end built alongside this one in
      // BaseExportRelationship.getRelationshipEnds.
      return baseREE.getOpposite();
   }
   
   @Override
   public boolean isOriginCompatibleWith(RStructuredTypeExpression type) {
      return baseREE.isOriginCompatibleWith(type);
   }

   @Override
   public ElasticValue<ObjectExpression> apply(ObjectExpression input) {
      // Navigation runs on the base end, so the objects reached are exactly those the base
      // relationship yields from input.
      return baseREE.apply(input);
   }
   
   @Override
   public String serialize(boolean inContext) {
      return serializeInternal(inContext, baseREE);
   }
   
   @Override
   public void connect(Model model, ElasticValue<ObjectExpression> from, ElasticValue<ObjectExpression> to) {
      // The superclass runs first, then the base end. If the superclass call throws, the base end
      // is left untouched.
      super.connect(model, from, to);
      baseREE.connect(model, from, to);
   }
   
   @Override
   public void disconnect(Model model, ElasticValue<ObjectExpression> from, ElasticValue<ObjectExpression> to) {
      super.disconnect(model, from, to);
      baseREE.disconnect(model, from, to);
   }
   
   @Override
   public boolean isEditable() {
      return baseREE.isEditable();
   }

   @Override
   public boolean equals(Object o) {
      if (o == null) {
         return false;
      }
      
      if (!this.getClass().equals(o.getClass())) {
         return false;
      }
      
      ExportRelationshipEnd other = (ExportRelationshipEnd) o;
      // Requires the same concrete class, so a ReferenceRelationshipEnd never equals a plain
      // ExportRelationshipEnd over the same base end. The type is compared but the holder is not.
      return this.baseREE.equals(other.baseREE) && this.getType().equals(other.getType());
   }

   @Override
   public int hashCode() {
      HashCodeBuilder builder = new HashCodeBuilder(99, 73);
      return builder.append(baseREE).append(getType()).toHashCode();
   }
   
}
