package de.zaltevik.iteraplan.presentation.rest.representation;

import de.zaltevik.iteraplan.businesslogic.service.ReactorScriptConfigService;
import de.zaltevik.iteraplan.businesslogic.service.xslt.TransformMessages;
import de.zaltevik.iteraplan.businesslogic.service.xslt.TransformationErrorMessagesCollector;
import de.zaltevik.iteraplan.businesslogic.service.xslt.XslTransformerService;
import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.common.UserContext;
import de.zaltevik.iteraplan.common.error.IteraplanTechnicalException;
import de.zaltevik.iteraplan.model.reactor.ReactorScriptConfig;
import de.zaltevik.iteraplan.model.user.Role;
import de.zaltevik.iteraplan.presentation.rest.ResourceType;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.Disposition;
import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.ext.json.JsonRepresentation;
import org.restlet.representation.EmptyRepresentation;
import org.restlet.representation.FileRepresentation;
import org.restlet.representation.Representation;

/**
 * This handler works together with the {@link XslTransformerService} and provides the output files of Reactor script configurations.
 *
 */
public class XsltScriptResultRepresentationHandler implements RepresentationHandler {

   private XslTransformerService     xslTransformerService;
   private ReactorScriptConfigService reactorScriptConfigService;

   private static final Logger       LOGGER = Logger.getIteraplanLogger(XsltScriptResultRepresentationHandler.class);

   /** {@inheritDoc} */
   @Override
   public Representation process(Request request, Response response, Map<String, Object> arguments) {
      Representation result = null;
      ReactorScriptConfig config = null;
      TransformMessages messages = new TransformMessages();
      boolean successfulExecution = false;

      //the name of the configuration is required
      String configName = (String) request.getAttributes().get("configName");
      // A missing or empty configName fails with a technical exception, while the checks after it
      // answer with a status code instead.
      if (StringUtils.isEmpty(configName)) {
         throw new IteraplanTechnicalException(11002);
      }

      //check that this configuration exists
      config = reactorScriptConfigService.findReactorScriptConfigByName(configName);
      // An unknown configuration name answers 404 with an empty body.
      if (config == null) {
         LOGGER.warn("could not get configuration with the name: " + configName);
         response.setStatus(Status.CLIENT_ERROR_NOT_FOUND);
         return new EmptyRepresentation();
      }

      //check that there is a script for the configuration and that is exists on the machine
      if (config.getScriptFileName() == null
          || !xslTransformerService.getSandboxFile(config.getScriptFileName()).exists()) {
         LOGGER.warn("There is no script for the conifg ");
         response.setStatus(Status.CLIENT_ERROR_NOT_FOUND);
         return new EmptyRepresentation();
      }

      //check that the current user is allowed to access the desired resource
      if (!isCurrentUserAllowedToAccessFile(config)) {
         LOGGER.warn("The user is not allowed to access the config " + configName);
         response.setStatus(Status.CLIENT_ERROR_FORBIDDEN);
         return new EmptyRepresentation();
      }

      //build the name of the output file
      String pathToFileName = config.getScriptFileName().substring(0, config.getScriptFileName().lastIndexOf("/") + 1) + config.getOutputFileName();
      File outputFile = xslTransformerService.getSandboxFile(pathToFileName);

      //check that script has to be executed
      if (scriptHasToBeExecuted(outputFile, config)) {
         //check that the reactor isn't already busy
         if (xslTransformerService.isExecutionInProgress()) {
            // When the output is stale and a run is already in progress, this answers 202 with
            // {"result":{"success":false,"messages":...}} at once and does not wait.
            LOGGER.warn("Cache time of output file exceeded but reactor is busy right now.");
            response.setStatus(Status.SUCCESS_ACCEPTED, "Cache time of output file exceeded but reactor is busy right now. Please try again later.");
            JSONObject resultJson = new JSONObject();
            JSONObject json = new JSONObject();
            try {
               resultJson.put("success", false);
               resultJson.put("messages", "Cache time of output file exceeded but reactor is busy right now. Please try again later.");
               json.put("result", resultJson);
            }
            catch (JSONException e) {
               LOGGER.warn("Problem with json parsing", e);
            }
            return new JsonRepresentation(json.toString());
         }

         // The script runs only when the output is missing or stale. Otherwise successfulExecution
         // stays false and the file resolved above is served.
         successfulExecution = executeFile(config.getScriptFileName(), messages);
      }

      //check if the output file exists
      if (successfulExecution) {
         // After a run the output file is looked up again. If it is not a regular file, the answer
         // is 204 with an empty body.
         outputFile = xslTransformerService.getSandboxFile(pathToFileName);
         if (outputFile == null || !outputFile.exists() || !outputFile.isFile()) {
            LOGGER.warn("The execution was successful, but there is no output file with the name " + config.getOutputFileName());
            response.setStatus(Status.SUCCESS_NO_CONTENT);
            return new EmptyRepresentation();
         }
      } else if (!messages.isEmpty()) {
         // Only a run adds messages: a failed run answers 500 with them, so neither a missing nor
         // an outdated output is served.
         response.setStatus(Status.SERVER_ERROR_INTERNAL);
         return new JsonRepresentation(new JSONObject().put("result", new JSONObject().put("success", false).put("messages", messages)).toString());
      }
      
      // determine MIME type from file extension
      String extension = FilenameUtils.getExtension(config.getOutputFileName());
      // The MIME type is taken from the file name's extension only, never from the content.
      MediaType mediaType = MediaType.valueOf(StringUtils.defaultString(URLConnection.guessContentTypeFromName("." + extension), "application/octet-stream"));
      
      // set file name in a "content-disposition" header
      Disposition disposition = new Disposition(Disposition.TYPE_ATTACHMENT);
      // The download name is the file's last path component, without directories.
      disposition.setFilename(outputFile.getName());

      // create result
      result = new FileRepresentation(outputFile, mediaType);
      result.setDisposition(disposition);
      return result;
   }

   /**
    * Compares the current time to the creation time of the given file incl its cache time. If the current
    * time exceeds this value, the script has to be executed.
    * 
    * @param outputFile
    *          The output file of the configuration
    * @param config
    *          The desired configuration
    * @return
    *          True/False depending on the statement above.
    */
   private boolean scriptHasToBeExecuted(File outputFile, ReactorScriptConfig config) {
      //if an output file doesn't exist the script has to be executed
      if (outputFile == null || !outputFile.exists() || !outputFile.isFile()) {
         // Missing output always forces a run.
         return true;
      }

      BasicFileAttributes attrs = null;
      try {
         attrs = Files.readAttributes(outputFile.toPath(), BasicFileAttributes.class);
      }
      catch (IOException e) {
         // Unreadable attributes are only logged. The creation time then falls back to 0.
         LOGGER.warn("Can't read attributes of output file", e);
      }

      // Cache time is in hours. For example, 2 hours gives 2 * 60 * 60 * 1000 = 7,200,000 ms. The
      // long literal keeps the product in long arithmetic.
      long cachedTimeMillis = config.getCacheTime() * 60L * 60 * 1000;
      final long creationTimeMillis = attrs != null ? attrs.creationTime().toMillis() : 0;
      // This is true once creation time plus cache time lies in the past, so a true result means
      // the output must be regenerated.
      return cachedTimeMillis + creationTimeMillis < System.currentTimeMillis();
   }

   /**
    * @param config
    *          a Reactor script configuration.
    * @return
    *          True/False depending on the user's roles and the roles of the configuration
    */
   private boolean isCurrentUserAllowedToAccessFile(ReactorScriptConfig config) {
      // Configured roles are comma separated and trimmed, so "a, b" matches a role "b".
      ArrayList<String> configRoles = new ArrayList<String>(Arrays.asList(config.getRoles().split(",")));
      for (int i = 0; i < configRoles.size(); i++) {
         configRoles.set(i, configRoles.get(i).trim());
      }

      UserContext userContext = UserContext.getCurrentUserContext();

      // Access needs at least one of the user's roles to equal a configured role exactly,
      // including case.
      for (Role r : userContext.getRoles()) {
         if (configRoles.contains(r.getIdentityString())) {
            return true;
         }
      }
      return false;
   }

   /**
    * Executes the given script file.
    *
    * @param path
    *          The path to the script.
    * @param messages
    *          The messages object to write messages to.
    * @return
    *          Returns true if a file was successfully transformed. False otherwise.
    */
   private boolean executeFile(String path, TransformMessages messages) {

      LOGGER.debug("execute script in path: " + path);
      boolean success;
      TransformationErrorMessagesCollector temc = new TransformationErrorMessagesCollector();
      try {
         success = xslTransformerService.execute(path, messages);
      }
      catch (Exception ex) {
         // Any exception counts as a failed run instead of propagating, and its text is added to
         // messages.
         messages.add(ex.toString());
         LOGGER.warn(ex);
         success = false;
      }
      finally {
         // Collected messages are appended whether execute returned or threw.
         messages.addAll(temc.asList());
      }

      if (success) {
         messages.add("Transformation of " + path + " successful");
      }
      else {
         messages.add("Transformation of " + path + " failed");
      }
      return success;
   }

   /** {@inheritDoc} */
   @Override
   public boolean supports(ResourceType resourceType) {
      // SCRIPTRESULT is the only type this handler accepts.
      return ResourceType.SCRIPTRESULT.equals(resourceType);
   }

   public void setXslTransformerService(XslTransformerService xslTransformerService) {
      this.xslTransformerService = xslTransformerService;
   }

   public void setReactorScriptConfigService(ReactorScriptConfigService service) {
      this.reactorScriptConfigService = service;
   }
}
