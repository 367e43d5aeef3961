package de.zaltevik.iteraplan.presentation.rest.representation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.restlet.Request;
import org.restlet.Response;
import org.restlet.ext.json.JsonRepresentation;
import org.restlet.representation.Representation;

import com.google.gson.Gson;

import de.zaltevik.iteraplan.presentation.rest.ResourceType;

/**
 * Lists the plug-ins found in the plug-ins folder as a JSON list of their names, sorted: each jar file and each folder
 * in it is a plug-in. Without the folder the list is empty.
 */
public class PluginDiscoveryRepresentationHandler implements RepresentationHandler {

   private File pluginsDirectory;

   /** {@inheritDoc} */
   @Override
   public Representation process(Request request, Response response, Map<String, Object> arguments) {
      List<String> plugins = new ArrayList<String>();
      File[] files = pluginsDirectory.listFiles();
      if (files != null) {
         for (File file : files) {
            if (file.isDirectory() || (file.isFile() && file.getName().endsWith(".jar"))) {
               plugins.add(file.getName());
            }
         }
      }
      Collections.sort(plugins);
      return new JsonRepresentation(new Gson().toJson(plugins));
   }

   /** {@inheritDoc} */
   @Override
   public boolean supports(ResourceType resourceType) {
      return ResourceType.DISCOVERPLUGIN.equals(resourceType);
   }

   public void setPluginsDirectory(File pluginsDirectory) {
      this.pluginsDirectory = pluginsDirectory;
   }
}
