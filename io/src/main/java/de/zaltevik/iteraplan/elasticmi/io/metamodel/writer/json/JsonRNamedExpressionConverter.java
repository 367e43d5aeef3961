/*
 * Builds a Gson object for a named metamodel element: an optional type tag, the trimmed persistent
 * name, and the localized texts picked by four include flags fixed in create. Each text is written
 * either as one string in the current context locale or as a nested object with one entry per
 * displayed locale abbreviation, chosen by includeAllLocalizations. That mode can be switched at
 * any time and affects only later conversions. Four shared LocalizeFunction instances each select
 * one getter, so a single extraction path serves every kind of text.
 */
package de.zaltevik.iteraplan.elasticmi.io.metamodel.writer.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import de.zaltevik.iteraplan.common.util.SupportedLanguagesHelper;
import de.zaltevik.iteraplan.elasticmi.ElasticMiContext;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNamedExpression;

import java.util.Locale;

/**
 * Utility methods for {@link RNamedExpression} objects to create {@link JsonObject}s for them.
 */
class JsonRNamedExpressionConverter {
  static final String          PERSISTENT_NAME_KEY  = "persistentName";
  static final String          TYPE_KEY             = "type";
  static final String          ABBREVIATION_KEY     = "abbreviation";
  static final String          PLURAL_NAME_KEY      = "pluralName";

  /**
   * Each function selects one localized getter of RNamedExpression, so extractLocalization can
   * treat name, plural name, abbreviation and description alike.
   */
  private static final LocalizeFunction NAME_FUNC   = new LocalizeFunction() {
                                                      @Override
                                                      public String apply(RNamedExpression input, Locale locale) {
                                                        return input.getName(locale);
                                                      }
                                                    };

  private static final LocalizeFunction PLURAL_NAME_FUNC  = new LocalizeFunction() {
                                                      @Override
                                                      public String apply(RNamedExpression input, Locale locale) {
                                                        return input.getPluralName(locale);
                                                      }
                                                    };

  private static final LocalizeFunction ABBR_FUNC   = new LocalizeFunction() {
                                                      @Override
                                                      public String apply(RNamedExpression input, Locale locale) {
                                                        return input.getAbbreviation(locale);
                                                      }
                                                    };

  private static final LocalizeFunction DESC_FUNC   = new LocalizeFunction() {
                                                      @Override
                                                      public String apply(RNamedExpression input, Locale locale) {
                                                        return input.getDescription(locale);
                                                      }
                                                    };

  /**
   * Starts as false, so each text is written as a single string until
   * setIncludeAllLocalizations(true) is called.
   */
  private boolean includeAllLocalizations;

  private boolean includeName;

  private boolean includePluralName;

  private boolean includeAbbreviation;

  private boolean includeDescription;

  /**
   * The four content flags are fixed here, and only the locale mode can change later. For example,
   * create(true, true, false, true) writes name, pluralName and description but no abbreviation.
   */
  public static JsonRNamedExpressionConverter create(final boolean includeName, final boolean includePluralName,
      final boolean includeAbbreviation, final boolean includeDescription) {
    final JsonRNamedExpressionConverter converter = new JsonRNamedExpressionConverter();
    converter.includeName = includeName;
    converter.includePluralName = includePluralName;
    converter.includeAbbreviation = includeAbbreviation;
    converter.includeDescription = includeDescription;
    return converter;
  }

  private JsonRNamedExpressionConverter() {

  }

  public void setIncludeAllLocalizations(boolean includeAllLocalizations) {
    this.includeAllLocalizations = includeAllLocalizations;
  }

  /**
   * Creates a new {@link JsonObject} representing the specified {@link RNamedExpression} instance.  
   * @param namedExpression A named model instance. 
   * @param typeIdentifier A type identifier in case of it being an extension point into a type container, i.e. {@link JsonObject}.
   * @return The {@link JsonObject}.
   */
  public JsonObject convertToJson(final RNamedExpression namedExpression, final String typeIdentifier) {
    final JsonObject jObject = new JsonObject();
    // A null, empty or whitespace-only identifier, such as the null the literal writer passes,
    // leaves out the type key entirely. A present identifier is written trimmed.
    if (typeIdentifier != null && !typeIdentifier.trim().isEmpty()) {
      jObject.add(TYPE_KEY, wrapPrimitive(typeIdentifier));
    }
    // The persistent name is always written, and a null name becomes JSON null rather than being
    // omitted.
    jObject.add(PERSISTENT_NAME_KEY, wrapPrimitive(namedExpression.getPersistentName()));
    addLocalization(jObject, namedExpression);
    return jObject;
  }

  public JsonElement wrapPrimitive(final String string) {
    // Strings are trimmed, so leading and trailing whitespace never reaches the output; a missing text is null.
    return string == null ? JsonNull.INSTANCE : new JsonPrimitive(string.trim());
  }

  public JsonPrimitive wrapPrimitive(final boolean bool) {
    return new JsonPrimitive(bool);
  }

  public JsonPrimitive wrapPrimitive(final int i) {
    return new JsonPrimitive(i);
  }

  private void addLocalization(final JsonObject json, final RNamedExpression named) {
    // Keys are added in the fixed order name, pluralName, description, abbreviation, and Gson's
    // JsonObject keeps that insertion order when serialized.
    if (includeName) {
      json.add("name", extractLocalization(named, NAME_FUNC));
    }
    if (includePluralName) {
      json.add(PLURAL_NAME_KEY, extractLocalization(named, PLURAL_NAME_FUNC));
    }
    if (includeDescription) {
      json.add("description", extractLocalization(named, DESC_FUNC));
    }
    if (includeAbbreviation) {
      json.add(ABBREVIATION_KEY, extractLocalization(named, ABBR_FUNC));
    }
  }

  private JsonElement extractLocalization(final RNamedExpression named, final LocalizeFunction localize) {
    // Single-locale mode yields a string or JSON null. All-locales mode yields an object; with
    // displayed abbreviations de and en, that is {"de": ..., "en": ...}, where each value is a
    // string or null.
    if (!includeAllLocalizations) {
      return wrapPrimitive(localize.apply(named, getCurrentLocale()));
    }
    final JsonObject localizations = new JsonObject();
    for (final String loc : SupportedLanguagesHelper.getDisplayedLocalesAbbr()) {
      // Each abbreviation becomes a language-only Locale and is also used unchanged as the JSON
      // key.
      final Locale locale = new Locale(loc);
      localizations.add(loc, wrapPrimitive(localize.apply(named, locale)));
    }
    return localizations;
  }

  private Locale getCurrentLocale() {
    final ElasticMiContext currentContext = ElasticMiContext.getCurrentContext();
    // Without a current context, the code falls back to a fixed placeholder locale instead of
    // failing, so texts are still looked up.
    return (currentContext == null) ? new Locale("zz") : currentContext.getCurrentLocale();
  }

  /**
   * This is the common shape of the four static functions: it takes an element and a locale and
   * returns one localized text, possibly null.
   */
  private static interface LocalizeFunction {
    public String apply(RNamedExpression input, Locale locale);
  }

}
