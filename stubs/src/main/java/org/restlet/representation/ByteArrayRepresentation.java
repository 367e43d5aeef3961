package org.restlet.representation;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.restlet.data.MediaType;

/**
 * Stand-in for the Restlet API's <code>ByteArrayRepresentation</code> (no Restlet jar is available): content held in
 * memory.
 */
public class ByteArrayRepresentation extends Representation {

  private final byte[] content;

  public ByteArrayRepresentation(byte[] content, MediaType mediaType) {
    super(mediaType);
    this.content = content;
  }

  @Override
  public InputStream getStream() {
    return new ByteArrayInputStream(content);
  }
}
