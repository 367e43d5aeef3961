package de.zaltevik.iteraplan.elasticmi.util;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import de.zaltevik.iteraplan.common.util.SupportedLanguagesHelper;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A text in several languages, kept per language of the locale.
 */
public class I18nString implements Serializable {

  private static final long   serialVersionUID = -4870436120151547409L;

  private final Map<String, String> texts      = Maps.newLinkedHashMap();

  /**
   * @return the locales texts are offered in
   */
  public static Collection<Locale> getLocales() {
    List<Locale> locales = Lists.newArrayList();
    for (String language : SupportedLanguagesHelper.getLocalesAbbr()) {
      locales.add(new Locale(language));
    }
    return locales;
  }

  /**
   * @return the text in the locale's language; else the English one; else the first one set; else <code>null</code>
   */
  public String get(Locale locale) {
    String text = locale == null ? null : texts.get(locale.getLanguage());
    if (text == null) {
      text = texts.get(Locale.ENGLISH.getLanguage());
    }
    if (text == null && !texts.isEmpty()) {
      text = texts.values().iterator().next();
    }
    return text;
  }

  /**
   * Sets the text for the locale's language (English for <code>null</code>); a <code>null</code> text removes it.
   */
  public void set(Locale locale, String text) {
    String language = locale == null ? Locale.ENGLISH.getLanguage() : locale.getLanguage();
    if (text == null) {
      texts.remove(language);
    }
    else {
      texts.put(language, text);
    }
  }

  @Override
  public String toString() {
    return texts.toString();
  }
}
