/*
 * Answers the DATEINTERVALS resource type with a JSON array built from the metamodel of the
 * injected EmfExportService. process walks every structured type and each property that
 * getAllProperties returns, and keeps those whose type equals the duration atomic type. The
 * service must be set through the setter before the first request.
 */
package de.zaltevik.iteraplan.presentation.rest.representation;

import java.util.Map;

import org.restlet.Request;
import org.restlet.Response;
import org.restlet.ext.json.JsonRepresentation;
import org.restlet.representation.Representation;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.zaltevik.iteraplan.businesslogic.exchange.elasticmi.emf.EmfExportService;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic.AtomicDataType;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.presentation.rest.ResourceType;

/**
 * Lists the date-interval properties (of the value type duration) of the metamodel the Reactor's export writes: a
 * JSON list of <code>{"type": ..., "property": ...}</code> with their persistent names, in the metamodel's order.
 */
public class DateIntervalsRepresentationHandler implements RepresentationHandler {

   /**
    * Set by setEmfExportService; process reads it without a null check, so it must be injected
    * before use.
    */
   private EmfExportService emfExportService;

   /** {@inheritDoc} */
   @Override
   public Representation process(Request request, Response response, Map<String, Object> arguments) {
      // Stays empty when no property has the duration type, so the answer is then the JSON text
      // [].
      JsonArray dateIntervals = new JsonArray();
      for (RStructuredTypeExpression type : emfExportService.getMetamodel().getStructuredTypes()) {
         for (RPropertyExpression property : type.getAllProperties()) {
            // Each matching property gives its own entry, so a type with two duration properties
            // appears twice, once per property.
            if (AtomicDataType.DURATION.type().equals(property.getType())) {
               JsonObject dateInterval = new JsonObject();
               dateInterval.addProperty("type", type.getPersistentName());
               dateInterval.addProperty("property", property.getPersistentName());
               dateIntervals.add(dateInterval);
            }
         }
      }
      // The Gson tree is turned into text and wrapped as a Restlet JSON body.
      return new JsonRepresentation(dateIntervals.toString());
   }

   /** {@inheritDoc} */
   @Override
   public boolean supports(ResourceType resourceType) {
      // Only this type matches, so AResource.process passes over this handler for every other
      // type.
      return ResourceType.DATEINTERVALS.equals(resourceType);
   }

   public void setEmfExportService(EmfExportService emfExportService) {
      this.emfExportService = emfExportService;
   }
}
