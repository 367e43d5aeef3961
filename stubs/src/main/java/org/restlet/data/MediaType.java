package org.restlet.data;

/**
 * Stand-in for the Restlet API's <code>MediaType</code> (no Restlet jar is available): a MIME type, known by its name.
 * As in Restlet, {@link #valueOf(String)} takes the MIME name itself (e.g. <code>application/pdf</code>), not a file
 * extension.
 */
public final class MediaType {

  public static final MediaType APPLICATION_JSON = new MediaType("application/json");
  public static final MediaType APPLICATION_PDF  = new MediaType("application/pdf");

  private final String          name;

  private MediaType(String name) {
    this.name = name;
  }

  /**
   * @return the media type of the given MIME name, or null for null
   */
  public static MediaType valueOf(String name) {
    return name == null ? null : new MediaType(name);
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
