package org.restlet.representation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.restlet.data.Disposition;
import org.restlet.data.MediaType;

/**
 * Stand-in for the Restlet API's <code>Representation</code> (no Restlet jar is available): the body of a request or
 * an answer, with its media type and its disposition.
 */
public abstract class Representation {

  private MediaType   mediaType;
  private Disposition disposition;

  protected Representation(MediaType mediaType) {
    this.mediaType = mediaType;
  }

  /**
   * @return a new stream over the content
   */
  public abstract InputStream getStream() throws IOException;

  /**
   * @return the content read as UTF-8 text
   */
  public String getText() throws IOException {
    try (InputStream in = getStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /**
   * Writes the content to the given stream.
   */
  public void write(OutputStream out) throws IOException {
    try (InputStream in = getStream()) {
      in.transferTo(out);
    }
  }

  public MediaType getMediaType() {
    return mediaType;
  }

  public Disposition getDisposition() {
    return disposition;
  }

  public void setDisposition(Disposition disposition) {
    this.disposition = disposition;
  }
}
