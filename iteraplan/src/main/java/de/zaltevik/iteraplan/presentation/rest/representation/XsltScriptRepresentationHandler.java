package de.zaltevik.iteraplan.presentation.rest.representation;

import java.util.Map;

import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.Status;
import org.restlet.ext.json.JsonRepresentation;
import org.restlet.representation.EmptyRepresentation;
import org.restlet.representation.Representation;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.zaltevik.iteraplan.businesslogic.service.xslt.TransformMessages;
import de.zaltevik.iteraplan.businesslogic.service.xslt.XslTransformerService;
import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.presentation.rest.ResourceType;

/**
 * Runs the Reactor script named by the query parameter <code>path</code> (a sandbox path; a script in a folder is named
 * with a leading <code>/</code>, e.g. <code>/reports/a.xsl</code>) and answers
 * <code>{"result": {"success": ..., "messages": [...]}}</code>; a run that throws counts as failed, its error being the
 * last message. Without a path the answer is 400.
 */
public class XsltScriptRepresentationHandler implements RepresentationHandler {

   private static final Logger   LOGGER = Logger.getIteraplanLogger(XsltScriptRepresentationHandler.class);

   private XslTransformerService xslTransformerService;

   /** {@inheritDoc} */
   @Override
   public Representation process(Request request, Response response, Map<String, Object> arguments) {
      String path = ReactorFileRepresentationHandler.getPath(request);
      if (path == null) {
         response.setStatus(Status.CLIENT_ERROR_BAD_REQUEST);
         return new EmptyRepresentation();
      }
      TransformMessages messages = new TransformMessages();
      boolean success;
      try {
         success = xslTransformerService.execute(path, messages);
      }
      catch (RuntimeException e) {
         LOGGER.warn(e);
         messages.add(e.getLocalizedMessage());
         success = false;
      }
      JsonObject result = new JsonObject();
      result.addProperty("success", Boolean.valueOf(success));
      result.add("messages", new Gson().toJsonTree(messages));
      JsonObject json = new JsonObject();
      json.add("result", result);
      return new JsonRepresentation(json.toString());
   }

   /** {@inheritDoc} */
   @Override
   public boolean supports(ResourceType resourceType) {
      return ResourceType.SCRIPT.equals(resourceType);
   }

   public void setXslTransformerService(XslTransformerService xslTransformerService) {
      this.xslTransformerService = xslTransformerService;
   }
}
