package de.zaltevik.iteraplan.common;

import java.util.Locale;

/**
 * What the server knows of the user of the current request, per thread.
 */
public final class UserContext {

  private static final ThreadLocal<UserContext> CURRENT = new ThreadLocal<UserContext>();

  private final Locale                          locale;

  public UserContext(Locale locale) {
    this.locale = locale;
  }

  public static UserContext getCurrentUserContext() {
    return CURRENT.get();
  }

  public static void setCurrentUserContext(UserContext userContext) {
    if (userContext == null) {
      CURRENT.remove();
    } else {
      CURRENT.set(userContext);
    }
  }

  /**
   * @return the current user's locale; English outside a request
   */
  public static Locale getCurrentLocale() {
    UserContext current = CURRENT.get();
    return current == null ? Locale.ENGLISH : current.locale;
  }
}
