/*
 * Gives create, read, update and delete access to Reactor script configurations as JSON, and each
 * HTTP method maps to its own ResourceType. The request's query parameters are preloaded as
 * arguments. Unlike the other Reactor resources, every method catches any Exception and hands it
 * to handleException, which picks the response status by exception type.
 */
package de.zaltevik.iteraplan.presentation.rest.resource;

import com.google.common.collect.Maps;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.common.error.IteraplanException;
import de.zaltevik.iteraplan.presentation.PresentationHelper;
import de.zaltevik.iteraplan.presentation.rest.ResourceType;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.restlet.data.Status;
import org.restlet.ext.json.JsonRepresentation;
import org.restlet.representation.EmptyRepresentation;
import org.restlet.representation.Representation;

public class ReactorScriptConfigResource extends AReactorResource {

   public static final String ATTR_SCRIPT_FILE_NAME_PATH = "path";

   private static final Logger LOGGER                    = Logger.getIteraplanLogger(ReactorResource.class);

   @Override
   protected Map<String, Object> getInitialArguments() {
      Map<String, Object> arguments = Maps.newHashMap();
      try {
         // Query parameters are split into a map and copied in; if splitting throws, putAll never
         // runs and the arguments stay empty, leaving only a debug log entry.
         Map<String, String> queryParams = PresentationHelper.splitQuery(getRequest().getOriginalRef().getQuery());
         arguments.putAll(queryParams);
      }
      catch (UnsupportedEncodingException e) {
         LOGGER.debug("Could not read request parameters!" + e);
      }
      return arguments;
   }

   @Override
   protected Representation doGetResource() {
      try {
         // Unchecked exceptions from process are caught here too rather than propagating.
         return process("json", ResourceType.GETREACTORSCRIPTCONFIG);
      }
      catch (Exception e) {
         return handleException(e);
      }
   }

   @Override
   protected Representation doPostResource(Representation representation) {
      try {
         return process("json", ResourceType.POSTREACTORSCRIPTCONFIG);
      }
      catch (Exception e) {
         return handleException(e);
      }
   }

   @Override
   protected Representation doPutResource(Representation representation) {
      try {
         return process("json", ResourceType.PUTREACTORSCRIPTCONFIG);
      }
      catch (Exception e) {
         return handleException(e);
      }
   }

   @Override
   protected Representation doDeleteResource() {
      try {
         return process("json", ResourceType.DELETEREACTORSCRIPTCONFIG);
      }
      catch (Exception e) {
         return handleException(e);
      }
   }

   /**
    * Maps failures to responses: an IteraplanException gives 400 with a JSON body holding its
    * localized text under "message". A Gson JsonParseException gives 422 with no body, and
    * anything else falls through to the inherited getErrorMessage.
    */
   private Representation handleException(Exception e) {
      if (e instanceof IteraplanException) {
         getResponse().setStatus(Status.CLIENT_ERROR_BAD_REQUEST);
         JsonObject jsonObj = new JsonObject();
         jsonObj.addProperty("message", e.getLocalizedMessage());
         return new JsonRepresentation(jsonObj.toString());
      }
      else if (e instanceof JsonParseException) {
         getResponse().setStatus(Status.CLIENT_ERROR_UNPROCESSABLE_ENTITY);
         return new EmptyRepresentation();
      }
      return getErrorMessage(e);
   }
}
