/*
 * Answers plugin discovery for both GET and POST by calling the inherited process with the "json"
 * format and the DISCOVERPLUGIN type, so the two methods respond alike. An IteraplanException is
 * logged and turned into the error body from getErrorMessage, while other exceptions propagate.
 */
package de.zaltevik.iteraplan.presentation.rest.resource;

import com.google.common.collect.Maps;

import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.common.error.IteraplanException;
import de.zaltevik.iteraplan.presentation.rest.ResourceType;

import java.util.Map;

import org.restlet.representation.Representation;

/**
 * Restlet resource class handling plugin request.
 */
public class PluginResource extends AResource {

   private static final Logger LOGGER = Logger.getIteraplanLogger(PluginResource.class);

   /** {@inheritDoc} */
   @Override
   protected Map<String, Object> getInitialArguments() {
      // A fresh mutable map per request, so processing starts with no arguments.
      return Maps.newHashMap();
   }

   @Override
   protected Representation doGetResource() {
      Representation result = null;
      try {
         result = process("json", ResourceType.DISCOVERPLUGIN);
      }
      catch (IteraplanException ex) {
         LOGGER.error(ex);
         result = getErrorMessage(ex);
      }
      return result;
   }

   @Override
   protected Representation doPostResource(Representation representation) {
      Representation result = null;
      try {
         result = process("json", ResourceType.DISCOVERPLUGIN);
      }
      catch (IteraplanException ex) {
         LOGGER.error(ex);
         result = getErrorMessage(ex);
      }
      return result;
   }

}
