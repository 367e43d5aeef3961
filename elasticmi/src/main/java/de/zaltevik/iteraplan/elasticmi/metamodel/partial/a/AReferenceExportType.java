/*
 * Reference export type that exposes only the id and name properties of the wrapped type, through
 * the list returned by getPropertyNames.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.partial.a;

import com.google.common.collect.ImmutableList;

import de.zaltevik.iteraplan.elasticmi.metamodel.partial.BaseReferenceExportType;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;

import java.util.List;

public class AReferenceExportType extends BaseReferenceExportType {

   private static final long serialVersionUID = 2335646088872138026L;

   /**
    * The list is immutable, so one shared constant can be handed to every caller.
    */
   private static final List<String> PROPERTY_NAMES = ImmutableList.of("id", "name");

   public AReferenceExportType(RStructuredTypeExpression type) {
      super(type);
   }

   @Override
   protected List<String> getPropertyNames() {
      return PROPERTY_NAMES;
   }
}
