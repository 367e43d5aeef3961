/*
 * Holds a status as a bare code and description with ten named constants, fewer than Restlet,
 * which also names others such as CLIENT_ERROR_UNAUTHORIZED.
 */
package org.restlet.data;

/**
 * Stand-in for the Restlet API's <code>Status</code> (no Restlet jar is available): an HTTP status code with a
 * description.
 */
public final class Status {

  public static final Status SUCCESS_OK                         = new Status(200, "OK");
  public static final Status SUCCESS_ACCEPTED                   = new Status(202, "Accepted");
  public static final Status SUCCESS_NO_CONTENT                 = new Status(204, "No Content");
  public static final Status CLIENT_ERROR_BAD_REQUEST           = new Status(400, "Bad Request");
  public static final Status CLIENT_ERROR_FORBIDDEN             = new Status(403, "Forbidden");
  public static final Status CLIENT_ERROR_NOT_FOUND             = new Status(404, "Not Found");
  public static final Status CLIENT_ERROR_METHOD_NOT_ALLOWED    = new Status(405, "Method Not Allowed");
  public static final Status CLIENT_ERROR_UNPROCESSABLE_ENTITY  = new Status(422, "Unprocessable Entity");
  public static final Status SERVER_ERROR_INTERNAL              = new Status(500, "Internal Server Error");
  public static final Status SERVER_ERROR_NOT_IMPLEMENTED       = new Status(501, "Not Implemented");

  private final int          code;
  private final String       description;

  public Status(int code, String description) {
    this.code = code;
    this.description = description;
  }

  /**
   * Makes the given status with another description.
   */
  public Status(Status status, String description) {
    this(status.code, description);
  }

  public int getCode() {
    return code;
  }

  @Override
  public String toString() {
    return code + " " + description;
  }
}
