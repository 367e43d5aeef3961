package org.restlet.ext.json;

import java.nio.charset.StandardCharsets;

import org.restlet.data.MediaType;
import org.restlet.representation.ByteArrayRepresentation;

/**
 * Stand-in for the Restlet API's <code>JsonRepresentation</code> (no Restlet jar is available): JSON text, sent as
 * <code>application/json</code> in UTF-8.
 */
public class JsonRepresentation extends ByteArrayRepresentation {

  public JsonRepresentation(String jsonText) {
    super(jsonText.getBytes(StandardCharsets.UTF_8), MediaType.APPLICATION_JSON);
  }
}
