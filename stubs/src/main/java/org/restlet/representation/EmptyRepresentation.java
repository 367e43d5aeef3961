package org.restlet.representation;

import java.io.InputStream;

/**
 * Stand-in for the Restlet API's <code>EmptyRepresentation</code> (no Restlet jar is available): no content.
 */
public class EmptyRepresentation extends Representation {

  public EmptyRepresentation() {
    super(null);
  }

  @Override
  public InputStream getStream() {
    return InputStream.nullInputStream();
  }
}
