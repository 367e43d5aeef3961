package de.zaltevik.iteraplan.elasticmi.messages;

import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.common.WildcardReloadableResourceBundleMessageSource;
import de.zaltevik.iteraplan.elasticmi.ElasticMiContext;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * <em>Gives access to messages e.g. to provide the localization framework.</em>
 * <p>
 * This message access class partitions two separate parts of the message string resources. Default entries are stored in the
 * <code>IteraplanApplication</code> message string set. For enterprise specific messages and levels of customization, the
 * <code>IteraplanApplicationCustom</code> resource bundle is introduced.
 * <p>
 * The fallback message source is for usage outside the Spring servlet container context, i.e., in a non-web usage mode of the
 * <code>ElasticMI</code>. Within servlet mode, the bean creation method needs to set this message source when the container
 * starts-up.
 */
public final class MiMessageAccess {

  private static final Logger                                LOGGER                = Logger.getIteraplanLogger(MiMessageAccess.class);

  private static final String                                BUNDLE_NAME           = "de/zaltevik/iteraplan/stringresources/IteraplanApplication";

  /**
   * The trailing asterisk is part of the basename handed to
   * WildcardReloadableResourceBundleMessageSource.
   */
  private static final String                                CUST_BUNDLE_NAME      = "de/zaltevik/iteraplan/stringresources/custom/IteraplanApplicationCustom*";

  /** All resource bundles that are searched. */
  private static final String[]                              BUNDLES               = { CUST_BUNDLE_NAME, BUNDLE_NAME };

  /**
   * Not initialized at startup, must be set by servlet environment. Otherwise a default implementation is initialized.
   */
  private static WildcardReloadableResourceBundleMessageSource reloadableMessageSource = createFallbackMessageSource();

  private MiMessageAccess() {
    // no instances
  }

  private static WildcardReloadableResourceBundleMessageSource createFallbackMessageSource() {
    WildcardReloadableResourceBundleMessageSource messageSource = new WildcardReloadableResourceBundleMessageSource();
    messageSource.setBasenames(BUNDLES);
    messageSource.setDefaultEncoding("UTF-8");
    // A negative value caches the loaded files forever, with no reload checks.
    messageSource.setCacheSeconds(-1);
    // If a locale has no file, lookup goes straight to the base file and skips the JVM's system
    // locale.
    messageSource.setFallbackToSystemLocale(false);
    return messageSource;
  }

  /**
   * Use this method to set the reloadable resource bundle. Only relevant when using the message resources in a servlet
   * container, not for the non-servlet usage of the ElasticMI.
   * 
   * @param messageSource
   *          The spring message source to use from now on.
   */
  public static void setReloadableMessageSource(WildcardReloadableResourceBundleMessageSource messageSource) {
    // Every lookup after this call uses the new source, for all callers.
    reloadableMessageSource = messageSource;
  }

  /**
   * Retrieves the (localized) string from the resource bundles referenced via <code>aString</code> for the given
   * <code>locale</code>.
   * <p>
   * Note that normally {@link #getString(String)} should be used for a given key to retrieve the string resource in the
   * current locale from the application context. This method is for other use cases where the locale is known and only the
   * key should be translated.
   * 
   * @param aString
   *          The string from the iteraplan resource bundle to retrieve.
   * @param locale
   *          The locale in which the string resource is desired.
   * @return the localized string referenced by aString.
   */
  public static String getString(String aString, Locale locale) {
    // An empty or null key returns "" without a lookup or an error log.
    if (StringUtils.isEmpty(aString)) {
      return "";
    }
    
    Locale actualLocale = toDefaultLocaleIfNull(locale);
    // Spring returns null here when no bundle defines the key.
    String localizedString = reloadableMessageSource.resolveCodeWithoutArguments(aString, actualLocale);
    
    if (StringUtils.isEmpty(localizedString)) {
      // Missing keys are logged at error level but do not fail the caller. The result becomes "".
      LOGGER.error("missing resource key: {0}", new Object[] { aString });
    }
    return StringUtils.defaultString(localizedString);
  }

  /**
   * @param locale
   *          The locale in which the string resource is desired
   * @return <code>locale</code> if not null, else returns default locale (<code>en</code>)
   */
  private static Locale toDefaultLocaleIfNull(Locale locale) {
    // A null locale resolves as English.
    if (locale == null || locale.getLanguage() == null) {
      return Locale.ENGLISH;
    }
    return locale;
  }

  /**
   * Returns the (localized) string from iteraplans resource bundles referenced via <code>aString</code> for the current
   * locale as defined in the application context.
   * 
   * @param aString
   *          The string from the iteraplan resource bundle to retrieve.
   * @return the localized string referenced by aString.
   */
  public static String getString(String aString) {
    // Depends on a current ElasticMiContext being set for this thread of execution.
    ElasticMiContext context = ElasticMiContext.getCurrentContext();
    Locale locale = context.getCurrentLocale();
    return getString(aString, locale);
  }

  /**
   * Same as {@link #getString(String, Locale)}, but returns <code>null</code> if the resource is not found for the given
   * <code>locale</code>, instead of returning the empty string. Note that normally {@link #getStringOrNull(String)} should be
   * used for a given key to retrieve the string resource in the current locale from the application context.
   * 
   * @param aString
   *          The string from the iteraplan resource bundle to retrieve.
   * @param locale
   *          The locale in which the string resource is desired.
   * @return the localized string referenced by aString or <code>null</code> if it was not found.
   */
  public static String getStringOrNull(String aString, Locale locale) {
    // Unlike getString, an empty key gives null here, and missing keys are not logged.
    if (StringUtils.isEmpty(aString)) {
      return null;
    }
    Locale actualLocale = toDefaultLocaleIfNull(locale);
    return reloadableMessageSource.resolveCodeWithoutArguments(aString, actualLocale);
  }

  /**
   * Same as {@link #getString(String)}, but returns <code>null</code> if the resource is not found, instead of returning
   * the empty string.
   * 
   * @param aString
   *          The string from the iteraplan resource bundle to retrieve.
   * @return the localized string referenced by aString.
   */
  public static String getStringOrNull(String aString) {
    // Same context requirement as getString(String).
    ElasticMiContext context = ElasticMiContext.getCurrentContext();
    Locale locale = context.getCurrentLocale();
    return getStringOrNull(aString, locale);
  }

}
