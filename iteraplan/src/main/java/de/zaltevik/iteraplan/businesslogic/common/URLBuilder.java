package de.zaltevik.iteraplan.businesslogic.common;

import javax.servlet.http.HttpServletRequest;

/**
 * Builds URLs of the application.
 */
public final class URLBuilder {

  private URLBuilder() {
    // no instances
  }

  /**
   * @return scheme, host, port and context path of the application, as the request reached it
   */
  public static String getApplicationURL(HttpServletRequest request) {
    return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath();
  }
}
