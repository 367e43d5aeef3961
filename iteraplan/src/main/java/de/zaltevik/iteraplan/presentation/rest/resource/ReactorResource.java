/*
 * Routes Reactor file requests through the inherited process with the "xslt" format: GET asks for
 * the FILENAMELIST type, while PUT, POST and DELETE all ask for FILEMANAGER. Each method catches
 * only IteraplanException, logs it and returns getErrorMessage's body, and any other exception
 * propagates. Access needs the REST and REACTOR permissions.
 */
package de.zaltevik.iteraplan.presentation.rest.resource;

import com.google.common.collect.Maps;

import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.common.error.IteraplanException;
import de.zaltevik.iteraplan.presentation.rest.ResourceType;

import java.util.Map;

import org.restlet.representation.Representation;

/**
 * Restlet resource class handling reactor requests.
 */
public class ReactorResource extends AReactorResource {

   private static final Logger LOGGER = Logger.getIteraplanLogger(ReactorResource.class);

   /** {@inheritDoc} */
   @Override
   protected Map<String, Object> getInitialArguments() {
      // New empty mutable map per request; unlike ReactorScriptConfigResource, no query parameters
      // are preloaded.
      return Maps.newHashMap();
   }

   @Override
   protected Representation doGetResource() {
      Representation result = null;
      try {
         result = process("xslt", ResourceType.FILENAMELIST);
      }
      catch (IteraplanException ex) {
         LOGGER.error(ex);
         result = getErrorMessage(ex);
      }
      return result;
   }

   @Override
   protected Representation doPutResource(Representation representation) {
      Representation result = null;
      try {
         // Same type as POST and DELETE; result starts null and is replaced by either the
         // processed body or the error body.
         result = process("xslt", ResourceType.FILEMANAGER);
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
         result = process("xslt", ResourceType.FILEMANAGER);
      }
      catch (IteraplanException ex) {
         LOGGER.error(ex);
         result = getErrorMessage(ex);
      }
      return result;
   }

   @Override
   protected Representation doDeleteResource() {
      Representation result = null;
      try {
         result = process("xslt", ResourceType.FILEMANAGER);
      }
      catch (IteraplanException ex) {
         LOGGER.error(ex);
         result = getErrorMessage(ex);
      }
      return result;
   }

}
