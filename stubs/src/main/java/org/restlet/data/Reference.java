package org.restlet.data;

/**
 * Stand-in for the Restlet API's <code>Reference</code> (no Restlet jar is available): a URI as it was requested.
 */
public class Reference {

  private final String uri;

  public Reference(String uri) {
    this.uri = uri;
  }

  /**
   * @return the query part of the URI as it was sent (not decoded), or null if there is none
   */
  public String getQuery() {
    int start = uri.indexOf('?');
    if (start < 0) {
      return null;
    }
    int end = uri.indexOf('#', start);
    return end < 0 ? uri.substring(start + 1) : uri.substring(start + 1, end);
  }

  @Override
  public String toString() {
    return uri;
  }
}
