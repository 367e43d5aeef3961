package de.zaltevik.iteraplan.presentation;

import de.zaltevik.iteraplan.common.util.SupportedLanguagesHelper;

import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.i18n.SessionLocaleResolver;

/**
 * An extended {@link SessionLocaleResolver} that allows to define a list of supported languages.
 * Any language not in the list will be replaced with the fallback locale, which by default is English.
 * 
 */
public class ListedLanguagesSessionLocaleResolver extends SessionLocaleResolver {

  private List<String> supportedLanguages;

  private Locale       fallbackLocale;

  public ListedLanguagesSessionLocaleResolver() {
    super();
    // Entries must be bare language codes, as Locale.getLanguage returns them, since resolveLocale
    // compares against exactly that.
    supportedLanguages = SupportedLanguagesHelper.getLocalesAbbr();
    fallbackLocale = Locale.ENGLISH;
  }
  
  public List<String> getSupportedLanguages() {
    return supportedLanguages;
  }
  
  public void setSupportedLanguages(List<String> supportedLanguages) {
    this.supportedLanguages = supportedLanguages;
  }

  public Locale getFallbackLocale() {
    return fallbackLocale;
  }

  public void setFallbackLocale(Locale fallbackLocale) {
    this.fallbackLocale = fallbackLocale;
  }

  /**
   * {@inheritDoc}
   * If the language resolved by the parent method is not in the list {@link #supportedLanguages}, the return value will be the fallback locale.
   */
  @Override
  public Locale resolveLocale(HttpServletRequest request) {
    Locale resolvedLocale = super.resolveLocale(request);
    // Only the language part is compared, so de_AT passes when "de" is listed. A null list throws
    // here, and a null fallback makes this method return null.
    if (supportedLanguages.contains(resolvedLocale.getLanguage())) {
      return resolvedLocale;
    } else {
      return fallbackLocale; // User has chosen an unsupported language -> use the fallback locale
    }
  }
  
}
