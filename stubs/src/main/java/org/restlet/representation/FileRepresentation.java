package org.restlet.representation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.restlet.data.MediaType;

/**
 * Stand-in for the Restlet API's <code>FileRepresentation</code> (no Restlet jar is available): the content of a file,
 * read when it is written.
 */
public class FileRepresentation extends Representation {

  private final File file;

  public FileRepresentation(File file, MediaType mediaType) {
    super(mediaType);
    this.file = file;
  }

  @Override
  public InputStream getStream() throws IOException {
    return new FileInputStream(file);
  }
}
