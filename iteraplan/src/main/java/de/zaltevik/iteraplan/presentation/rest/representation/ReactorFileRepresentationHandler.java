package de.zaltevik.iteraplan.presentation.rest.representation;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.Method;
import org.restlet.data.Status;
import org.restlet.ext.json.JsonRepresentation;
import org.restlet.representation.EmptyRepresentation;
import org.restlet.representation.Representation;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.zaltevik.iteraplan.businesslogic.service.xslt.SandboxFileFactory;
import de.zaltevik.iteraplan.businesslogic.service.xslt.XslTransformerService;
import de.zaltevik.iteraplan.common.error.IteraplanBusinessException;
import de.zaltevik.iteraplan.common.error.IteraplanTechnicalException;
import de.zaltevik.iteraplan.presentation.PresentationHelper;
import de.zaltevik.iteraplan.presentation.rest.ResourceType;
import de.zaltevik.iteraplan.presentation.rest.resource.ReactorScriptConfigResource;

/**
 * The files of the Reactor sandbox, named by the query parameter
 * {@link ReactorScriptConfigResource#ATTR_SCRIPT_FILE_NAME_PATH path}, relative to the sandbox. GET lists the names of
 * the files and folders in the sandbox or in the folder <code>path</code> (a JSON list, sorted by name without
 * extension); PUT and POST store the body as the file <code>path</code>; DELETE deletes it, and the configuration of
 * the script of that name (404 if there is no such file). PUT, POST and DELETE answer 204, or 400 without a path; a path
 * outside the sandbox is answered with 403 and <code>{"message": ...}</code>.
 */
public class ReactorFileRepresentationHandler implements RepresentationHandler {

   private XslTransformerService xslTransformerService;

   /** {@inheritDoc} */
   @Override
   public Representation process(Request request, Response response, Map<String, Object> arguments) {
      String path = getPath(request);
      if (Method.GET.equals(request.getMethod())) {
         List<String> names = path == null ? xslTransformerService.listAllSandboxFilenames()
             : xslTransformerService.listAllSandboxFilenamesOfDirectory(path);
         return new JsonRepresentation(new Gson().toJson(names));
      }
      if (path == null) {
         response.setStatus(Status.CLIENT_ERROR_BAD_REQUEST);
         return new EmptyRepresentation();
      }
      try {
         if (Method.DELETE.equals(request.getMethod())) {
            response.setStatus(xslTransformerService.deleteFromSandbox(path) ? Status.SUCCESS_NO_CONTENT : Status.CLIENT_ERROR_NOT_FOUND);
         } else {
            try (InputStream content = request.getEntity().getStream()) {
               xslTransformerService.storeInSandbox(path, content);
            }
            response.setStatus(Status.SUCCESS_NO_CONTENT);
         }
         return new EmptyRepresentation();
      }
      catch (IteraplanBusinessException e) {
         if (e.getErrorCode() != SandboxFileFactory.OUTSIDE_SANDBOX) {
            throw e;
         }
         response.setStatus(Status.CLIENT_ERROR_FORBIDDEN);
         JsonObject json = new JsonObject();
         json.addProperty("message", e.getLocalizedMessage());
         return new JsonRepresentation(json.toString());
      }
      catch (IOException e) {
         throw new IteraplanTechnicalException(e);
      }
   }

   /**
    * @return the decoded query parameter {@link ReactorScriptConfigResource#ATTR_SCRIPT_FILE_NAME_PATH path} of the
    *         request, or null if there is none
    */
   static String getPath(Request request) {
      try {
         return PresentationHelper.splitQuery(request.getOriginalRef().getQuery()).get(ReactorScriptConfigResource.ATTR_SCRIPT_FILE_NAME_PATH);
      }
      catch (UnsupportedEncodingException e) {
         throw new IteraplanTechnicalException(e);
      }
   }

   /** {@inheritDoc} */
   @Override
   public boolean supports(ResourceType resourceType) {
      return ResourceType.FILENAMELIST.equals(resourceType) || ResourceType.FILEMANAGER.equals(resourceType);
   }

   public void setXslTransformerService(XslTransformerService xslTransformerService) {
      this.xslTransformerService = xslTransformerService;
   }
}
