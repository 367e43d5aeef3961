package org.restlet.data;

import java.util.Locale;

/**
 * Stand-in for the Restlet API's <code>Method</code> (no Restlet jar is available): an HTTP method, known by its name.
 */
public final class Method {

  public static final Method GET    = new Method("GET");
  public static final Method POST   = new Method("POST");
  public static final Method PUT    = new Method("PUT");
  public static final Method DELETE = new Method("DELETE");

  private final String       name;

  private Method(String name) {
    this.name = name;
  }

  public static Method valueOf(String name) {
    return new Method(name.toUpperCase(Locale.ROOT));
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Method && ((Method) other).name.equals(name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
