/*
 * Dispatches on the HTTP method: POST creates a configuration from the body, PUT replaces the one
 * named by the path argument, DELETE removes it and answers its published name, and any other
 * method reads it. readConfig decodes the bodies and toJson encodes the answers, both through one
 * shared Gson instance. The service must be injected before process runs.
 */
package de.zaltevik.iteraplan.presentation.rest.representation;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.Method;
import org.restlet.data.Status;
import org.restlet.ext.json.JsonRepresentation;
import org.restlet.representation.EmptyRepresentation;
import org.restlet.representation.Representation;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.zaltevik.iteraplan.businesslogic.service.ReactorScriptConfigService;
import de.zaltevik.iteraplan.common.error.IteraplanTechnicalException;
import de.zaltevik.iteraplan.model.reactor.ReactorScriptConfig;
import de.zaltevik.iteraplan.presentation.rest.ResourceType;
import de.zaltevik.iteraplan.presentation.rest.resource.ReactorScriptConfigResource;

/**
 * Reads, creates, changes and deletes Reactor script configurations as JSON, through the
 * {@link ReactorScriptConfigService}; the request's method tells which. The script is named by the argument
 * {@link ReactorScriptConfigResource#ATTR_SCRIPT_FILE_NAME_PATH}; POST and PUT take the configuration as the body. A
 * body that is no configuration throws a {@link JsonParseException}.
 */
public class ReactorScriptConfigRepresentationHandler implements RepresentationHandler {

   /**
    * The four configuration resource types this handler answers, checked by supports.
    */
   private static final Set<ResourceType> TYPES = EnumSet.of(ResourceType.GETREACTORSCRIPTCONFIG, ResourceType.POSTREACTORSCRIPTCONFIG,
                                                    ResourceType.PUTREACTORSCRIPTCONFIG, ResourceType.DELETEREACTORSCRIPTCONFIG);

   /**
    * One Gson instance is enough for all requests because Gson can be shared between threads.
    */
   private final Gson                     gson  = new Gson();
   private ReactorScriptConfigService     reactorScriptConfigService;

   /** {@inheritDoc} */
   @Override
   public Representation process(Request request, Response response, Map<String, Object> arguments) {
      // Taken from the resource's arguments, not from the query, and passed to the service
      // unchanged, even when it is null.
      String path = (String) arguments.get(ReactorScriptConfigResource.ATTR_SCRIPT_FILE_NAME_PATH);
      Method method = request.getMethod();
      if (Method.POST.equals(method)) {
         // POST ignores the path argument; the new configuration comes wholly from the body.
         return toJson(reactorScriptConfigService.saveReactorScriptConfig(readConfig(request)));
      } else if (Method.PUT.equals(method)) {
         return toJson(reactorScriptConfigService.updateReactorScriptConfig(path, readConfig(request)));
      } else if (Method.DELETE.equals(method)) {
         JsonObject json = new JsonObject();
         // The answer carries the name the service returns for the deleted configuration, e.g.
         // {"publishedName": ...}.
         json.addProperty("publishedName", reactorScriptConfigService.deleteReactorScriptConfigByScriptFileName(path));
         return new JsonRepresentation(json.toString());
      }
      // GET, and every method other than POST, PUT and DELETE, falls through to this read.
      ReactorScriptConfig config = reactorScriptConfigService.findReactorScriptConfigByScriptFileName(path);
      if (config == null) {
         // A script without a configuration gives 404 and an empty body rather than a JSON null.
         response.setStatus(Status.CLIENT_ERROR_NOT_FOUND);
         return new EmptyRepresentation();
      }
      return toJson(config);
   }

   private ReactorScriptConfig readConfig(Request request) {
      ReactorScriptConfig config;
      try {
         // getText reads the whole body as one string. For an empty body Gson returns null, which
         // is caught below.
         config = gson.fromJson(request.getEntity().getText(), ReactorScriptConfig.class);
      }
      catch (IOException e) {
         // Made unchecked so that process keeps its signature. AResource's call turns it into a
         // 500 answer.
         throw new IteraplanTechnicalException(e);
      }
      if (config == null) {
         // Turns an empty body into the same exception that malformed JSON raises.
         throw new JsonParseException("The body holds no script configuration");
      }
      return config;
   }

   private Representation toJson(ReactorScriptConfig config) {
      return new JsonRepresentation(gson.toJson(config));
   }

   /** {@inheritDoc} */
   @Override
   public boolean supports(ResourceType resourceType) {
      return TYPES.contains(resourceType);
   }

   public void setReactorScriptConfigService(ReactorScriptConfigService reactorScriptConfigService) {
      this.reactorScriptConfigService = reactorScriptConfigService;
   }
}
