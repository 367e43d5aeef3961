/*
 * Publishes a Reactor script's output on GET, using SCRIPTRESULT, a type that
 * XsltScriptResultRepresentationHandler declares it supports; that handler resolves the
 * configuration, reruns a stale script and returns the output file. Access needs the REST and
 * REACTOR permissions from AReactorResource.
 */
package de.zaltevik.iteraplan.presentation.rest.resource;

import com.google.common.collect.Maps;

import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.common.error.IteraplanException;
import de.zaltevik.iteraplan.presentation.rest.ResourceType;

import java.util.Map;

import org.restlet.representation.Representation;

/**
 * Provides read access to all Reactor transformation scripts' results.
 */
public class ReactorPublishScriptResultResource extends AReactorResource {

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
   protected Representation doGetResource() {
      Representation result = null;
      try {
         result = process("xslt", ResourceType.SCRIPTRESULT);
      }
      catch (IteraplanException ex) {
         LOGGER.error(ex);
         result = getErrorMessage(ex);
      }
      return result;
   }

}
