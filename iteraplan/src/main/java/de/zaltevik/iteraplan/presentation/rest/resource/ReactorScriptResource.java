/*
 * Runs Reactor scripts on POST only, calling the inherited process with the "xslt" format and the
 * SCRIPT type. An IteraplanException is logged and answered with getErrorMessage's body, while
 * other exceptions propagate. Access requires the REST and REACTOR permissions.
 */
package de.zaltevik.iteraplan.presentation.rest.resource;

import com.google.common.collect.Maps;

import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.common.error.IteraplanException;
import de.zaltevik.iteraplan.presentation.rest.ResourceType;

import java.util.Map;

import org.restlet.representation.Representation;

/**
 * Provides the resource access for the reactor module in order to affect scripts.
 */
public class ReactorScriptResource extends AReactorResource {

   /**
    * Log entries are filed under ReactorResource's logger name.
    */
   private static final Logger LOGGER = Logger.getIteraplanLogger(ReactorResource.class);

   /** {@inheritDoc} */
   @Override
   protected Map<String, Object> getInitialArguments() {
      return Maps.newHashMap();
   }

   @Override
   protected Representation doPostResource(Representation representation) {
      Representation result = null;
      try {
         result = process("xslt", ResourceType.SCRIPT);
      }
      catch (IteraplanException ex) {
         LOGGER.error(ex);
         result = getErrorMessage(ex);
      }
      return result;
   }

}
