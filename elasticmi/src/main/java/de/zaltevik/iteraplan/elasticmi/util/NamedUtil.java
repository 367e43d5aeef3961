package de.zaltevik.iteraplan.elasticmi.util;

import de.zaltevik.iteraplan.elasticmi.messages.MiMessageAccess;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WEnumerationLiteralExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNamedExpression;

import java.util.Locale;

/**
 * Helpers for persistent names: comparing them and reading localized texts for named elements.
 */
public final class NamedUtil {

  /**
   * The characters IteraQL uses as operators and brackets; names written in queries can not contain them.
   */
  private static final String RESERVED_CHARACTERS = "&@\"=!.>{([<})];'/|";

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

  /**
   * A persistent name is valid when it is not blank. Names of types and features are written in IteraQL queries, so
   * they can also contain no whitespace and none of <code>&amp;@"=!.&gt;{([&lt;})];'/|</code>; enumeration literals
   * (query values) can, but must not start or end with whitespace.
   * 
   * @param persistentName
   *          the name to check
   * @param metaType
   *          the kind of element to be named
   */
  public static boolean isValid(String persistentName, Class<? extends WNamedExpression> metaType) {
    if (persistentName == null || persistentName.trim().isEmpty()) {
      return false;
    }
    if (WEnumerationLiteralExpression.class.isAssignableFrom(metaType)) {
      return persistentName.equals(persistentName.trim());
    }
    for (char c : persistentName.toCharArray()) {
      if (Character.isWhitespace(c) || RESERVED_CHARACTERS.indexOf(c) >= 0) {
        return false;
      }
    }
    return true;
  }
}
