/*
 * Serves date intervals on GET through the inherited process, with the "json" format and no
 * initial arguments.
 */
package de.zaltevik.iteraplan.presentation.rest.resource;

import com.google.common.collect.Maps;

import de.zaltevik.iteraplan.presentation.rest.ResourceType;

import java.util.Map;

import org.restlet.representation.Representation;

public class DateIntervalsResource extends AResource {

   /** {@inheritDoc} */
   @Override
   protected Map<String, Object> getInitialArguments() {
      return Maps.newHashMap();
   }

   @Override
   protected Representation doGetResource() {
      // There is no try/catch here, so any exception from process reaches the caller unchanged.
      return process("json", ResourceType.DATEINTERVALS);
   }

}
