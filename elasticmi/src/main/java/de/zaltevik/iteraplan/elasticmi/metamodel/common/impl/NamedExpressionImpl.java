package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl;

import de.zaltevik.iteraplan.elasticmi.ElasticMiContext;
import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.messages.MiMessageAccess;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.NamedExpression;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.io.Serializable;
import java.util.Locale;

/**
 * Base of the built-in named elements (atomic and abstract value types, operators), which belong to every metamodel.
 * Their texts come from the message bundle, under <code>de.zaltevik.iteraplan.elasticmi.&lt;id&gt;.name</code> (and
 * <code>.abbreviation</code>, <code>.description</code>, <code>.pluralName</code>), and cannot be changed.
 */
public abstract class NamedExpressionImpl implements NamedExpression, Serializable {

  private static final long   serialVersionUID = 2750938211873417025L;

  private static final String KEY_PREFIX       = "de.zaltevik.iteraplan.elasticmi.";

  private final String        persistentName;

  protected NamedExpressionImpl(String persistentName) {
    this.persistentName = persistentName;
  }

  @Override
  public String getPersistentName() {
    return persistentName;
  }

  /**
   * @return the id of this element's texts in the message bundle; the persistent name unless overridden
   */
  protected String getMessageKeyIdentifier() {
    return persistentName;
  }

  /**
   * The name is required in the bundle; the other texts are optional and default to "" (the plural name to the name).
   */
  public String getName(Locale locale) {
    return NamedUtil.getMessageForKey(KEY_PREFIX + getMessageKeyIdentifier() + ".name", locale);
  }

  public String getAbbreviation(Locale locale) {
    return getOptionalText(".abbreviation", locale, "");
  }

  public String getDescription(Locale locale) {
    return getOptionalText(".description", locale, "");
  }

  public String getPluralName(Locale locale) {
    return getOptionalText(".pluralName", locale, getName(locale));
  }

  private String getOptionalText(String suffix, Locale locale, String defaultText) {
    String text = MiMessageAccess.getStringOrNull(KEY_PREFIX + getMessageKeyIdentifier() + suffix, locale);
    return text == null ? defaultText : text;
  }

  public String getName() {
    return getName(getContextLocale());
  }

  public String getAbbreviation() {
    return getAbbreviation(getContextLocale());
  }

  public String getDescription() {
    return getDescription(getContextLocale());
  }

  public String getPluralName() {
    return getPluralName(getContextLocale());
  }

  /**
   * @return the locale of the current context, or <code>null</code> (English) without one
   */
  private static Locale getContextLocale() {
    ElasticMiContext context = ElasticMiContext.getCurrentContext();
    return context == null ? null : context.getCurrentLocale();
  }

  public void setName(String name, Locale locale) {
    throw refuseChange();
  }

  public void setAbbreviation(String abbreviation, Locale locale) {
    throw refuseChange();
  }

  public void setDescription(String description, Locale locale) {
    throw refuseChange();
  }

  public void setPluralName(String pluralName, Locale locale) {
    throw refuseChange();
  }

  private MetamodelException refuseChange() {
    return new MetamodelException(2, "The texts of the built-in element " + persistentName + " can not be changed.");
  }

  /**
   * Elements of the same class with the same persistent name are equal.
   */
  @Override
  public boolean equals(Object obj) {
    return obj != null && obj.getClass().equals(getClass()) && NamedUtil.areSame(persistentName, ((NamedExpressionImpl) obj).persistentName);
  }

  @Override
  public int hashCode() {
    return getClass().hashCode() ^ NamedUtil.normalize(persistentName).hashCode();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + persistentName + ")";
  }
}
