package de.zaltevik.iteraplan.common.util;

import java.util.List;

import com.google.common.collect.ImmutableList;

/**
 * The languages the application is offered in, as bare language codes.
 */
public final class SupportedLanguagesHelper {

  private static final List<String> LOCALES = ImmutableList.of("en", "de");

  private SupportedLanguagesHelper() {
    // no instances
  }

  public static List<String> getLocalesAbbr() {
    return LOCALES;
  }

  /**
   * @return the languages shown to the user
   */
  public static List<String> getDisplayedLocalesAbbr() {
    return LOCALES;
  }
}
