package de.zaltevik.iteraplan.presentation.rest.resource;

import com.google.common.collect.Maps;

import de.zaltevik.iteraplan.presentation.rest.ResourceType;

import java.util.Map;

import org.restlet.representation.Representation;

/**
 * Allows to pass a SVG to iteraplan, so that it can be converted to a PDF document.
 */
public class Svg2PdfConverterResource extends AResource {

   /** {@inheritDoc} */
   @Override
   protected Map<String, Object> getInitialArguments() {
      return Maps.newHashMap();
   }

   @Override
   protected Representation doPostResource(Representation representation) {
      // The representation parameter is not used directly, and the conversion goes through
      // FILEDOWNLOAD with the pdf format.
      return process("pdf", ResourceType.FILEDOWNLOAD);
   }
}
