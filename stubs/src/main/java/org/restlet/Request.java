package org.restlet;

import java.util.HashMap;
import java.util.Map;

import org.restlet.data.Method;
import org.restlet.data.Reference;
import org.restlet.representation.Representation;

/**
 * Stand-in for the Restlet API's <code>Request</code> (no Restlet jar is available): the method, the variables of the
 * matched URI template as attributes, the reference as requested (with its query) and the body.
 */
public class Request {

  private final Method              method;
  private final Reference           originalRef;
  private final Representation      entity;
  private final Map<String, Object> attributes = new HashMap<String, Object>();

  public Request(Method method, Reference originalRef, Representation entity) {
    this.method = method;
    this.originalRef = originalRef;
    this.entity = entity;
  }

  public Method getMethod() {
    return method;
  }

  public Reference getOriginalRef() {
    return originalRef;
  }

  /**
   * @return the body of the request
   */
  public Representation getEntity() {
    return entity;
  }

  /**
   * @return the attributes, among them the values of the URI template's variables by their names
   */
  public Map<String, Object> getAttributes() {
    return attributes;
  }
}
