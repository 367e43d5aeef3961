package org.restlet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Restlet API's <code>Context</code> (no Restlet jar is available): the attributes shared by all
 * resources of one {@link org.restlet.ext.servlet.RestletBridgeServlet}, e.g. the objects they are wired with.
 */
public class Context {

  private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();

  public Map<String, Object> getAttributes() {
    return attributes;
  }
}
