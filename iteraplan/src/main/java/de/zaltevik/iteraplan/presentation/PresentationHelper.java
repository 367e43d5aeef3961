package de.zaltevik.iteraplan.presentation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers of the presentation layer.
 */
public final class PresentationHelper {

  private PresentationHelper() {
    // no instances
  }

  /**
   * @param query
   *          the query part of a URI, e.g. <code>path=a%2Fb.xsl&amp;x=1</code>; may be null
   * @return the decoded parameters by name, in their order; a parameter without value maps to the empty string, and of
   *         a parameter given twice the last value counts
   */
  public static Map<String, String> splitQuery(String query) throws UnsupportedEncodingException {
    Map<String, String> parameters = new LinkedHashMap<String, String>();
    if (query == null || query.isEmpty()) {
      return parameters;
    }
    for (String pair : query.split("&")) {
      int equals = pair.indexOf('=');
      String name = equals < 0 ? pair : pair.substring(0, equals);
      String value = equals < 0 ? "" : pair.substring(equals + 1);
      parameters.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
    }
    return parameters;
  }
}
