package de.zaltevik.iteraplan.elasticmi.util;

import de.zaltevik.iteraplan.elasticmi.messages.MiMessageAccess;

import java.util.Locale;

/**
 * Helpers for persistent names: comparing them and reading localized texts for named elements.
 */
public final class NamedUtil {

  private NamedUtil() {
    // no instances
  }

  /**
   * The form in which persistent names are compared and used as keys: the name without surrounding whitespace.
   * Case is kept, so hashing a valid name itself stays consistent with {@link #areSame(String, String)}.
   */
  public static String normalize(String persistentName) {
    return persistentName == null ? null : persistentName.trim();
  }

  /**
   * @return whether both names denote the same element; two <code>null</code> names are the same
   */
  public static boolean areSame(String persistentName0, String persistentName1) {
    if (persistentName0 == null || persistentName1 == null) {
      return persistentName0 == persistentName1;
    }
    return normalize(persistentName0).equals(normalize(persistentName1));
  }

  /**
   * @return the text of the message bundle for the key in the locale, or "" if the key is missing
   */
  public static String getMessageForKey(String key, Locale locale) {
    return MiMessageAccess.getString(key, locale);
  }
}
