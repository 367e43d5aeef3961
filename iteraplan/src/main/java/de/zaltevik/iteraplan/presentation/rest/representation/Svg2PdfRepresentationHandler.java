/*
 * Handles FILEDOWNLOAD by reading the request body as SVG and transcoding it with FOP's
 * PDFTranscoder into a buffer in memory. The bytes are then answered as a PDF attachment. The
 * whole PDF is held in memory before the answer is built, and any read or transcoding error
 * becomes an unchecked technical exception.
 */
package de.zaltevik.iteraplan.presentation.rest.representation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.fop.svg.PDFTranscoder;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.Disposition;
import org.restlet.data.MediaType;
import org.restlet.representation.ByteArrayRepresentation;
import org.restlet.representation.Representation;

import de.zaltevik.iteraplan.common.error.IteraplanTechnicalException;
import de.zaltevik.iteraplan.presentation.rest.ResourceType;

/**
 * Converts the SVG document in the request's body to a PDF document, answered as the attachment {@value #FILE_NAME}.
 * An SVG that cannot be converted throws an {@link IteraplanTechnicalException}.
 */
public class Svg2PdfRepresentationHandler implements RepresentationHandler {

   static final String FILE_NAME = "export.pdf";

   /** {@inheritDoc} */
   @Override
   public Representation process(Request request, Response response, Map<String, Object> arguments) {
      // Buffering the whole output means a failed transcode throws before any part of the answer
      // is built.
      ByteArrayOutputStream pdf = new ByteArrayOutputStream();
      // try-with-resources closes the body stream even when transcoding throws.
      try (InputStream svg = request.getEntity().getStream()) {
         new PDFTranscoder().transcode(new TranscoderInput(svg), new TranscoderOutput(pdf));
      }
      catch (IOException | TranscoderException e) {
         // Both I/O and transcoding errors are wrapped the same way, so AResource answers them
         // with 500.
         throw new IteraplanTechnicalException(e);
      }
      // An attachment disposition makes clients save the PDF under FILE_NAME instead of showing it
      // inline.
      Disposition disposition = new Disposition(Disposition.TYPE_ATTACHMENT);
      disposition.setFilename(FILE_NAME);
      Representation result = new ByteArrayRepresentation(pdf.toByteArray(), MediaType.APPLICATION_PDF);
      result.setDisposition(disposition);
      return result;
   }

   /** {@inheritDoc} */
   @Override
   public boolean supports(ResourceType resourceType) {
      return ResourceType.FILEDOWNLOAD.equals(resourceType);
   }
}
