/*
 * Null checks that pass the argument to Guava's checkNotNull, which returns it unchanged or throws
 * NullPointerException, with the message when given.
 */
package de.zaltevik.iteraplan.common.util;

/**
 * Argument checks.
 */
public final class Preconditions {

  private Preconditions() {
    // no instances
  }

  public static <T> T checkNotNull(T reference) {
    return com.google.common.base.Preconditions.checkNotNull(reference);
  }

  public static <T> T checkNotNull(T reference, String message) {
    return com.google.common.base.Preconditions.checkNotNull(reference, message);
  }
}
