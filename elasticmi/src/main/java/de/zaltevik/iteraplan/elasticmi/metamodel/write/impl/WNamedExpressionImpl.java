/*
 * Base for named metamodel elements. It holds an immutable, non-blank persistent name and four
 * locale-dependent texts (name, description, abbreviation, plural name), each stored in its own
 * I18nString. Subclasses must define equality and hashing and supply getMetaType, which toString
 * uses for its label.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write.impl;

import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNamedExpression;
import de.zaltevik.iteraplan.elasticmi.util.I18nString;

import java.io.Serializable;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

abstract class WNamedExpressionImpl implements WNamedExpression, Serializable {
  
  private static final long serialVersionUID = -477036317106456050L;
  
  private final String persistentName;
  private final I18nString name;
  private final I18nString description;
  private final I18nString abbreviation;
  private final I18nString pluralName;
  
  WNamedExpressionImpl(String persistentName) {
    // Blank names are rejected as well as null ones, so "   " fails; the name is stored as given,
    // without trimming.
    if (persistentName == null || persistentName.trim().isEmpty()) {
      throw new IllegalArgumentException("The persistent-name cannot be null or empty.");
    }
    this.persistentName = persistentName;
    this.name = new I18nString();
    this.description = new I18nString();
    this.abbreviation = new I18nString();
    this.pluralName = new I18nString();
  }
  
  @Override
  public String getPersistentName() {
    return persistentName;
  }
  
  @Override
  public String getAbbreviation(Locale locale) {
    return abbreviation.get(locale);
  }
  
  @Override
  public String getName(Locale locale) {
    // When no display name is stored for the locale, the persistent name is returned instead, so
    // getName does not return null here. The other getters pass the stored value through
    // unchanged.
    return StringUtils.defaultString(name.get(locale), persistentName);
  }
  
  @Override
  public String getDescription(Locale locale) {
    return description.get(locale);
  }
  
  @Override
  public String getPluralName(Locale locale) {
    return pluralName.get(locale);
  }
  
  @Override
  public void setAbbreviation(String abbreviation, Locale locale) {
    this.abbreviation.set(locale, abbreviation);
  }
  
  @Override
  public void setName(String name, Locale locale) {
    this.name.set(locale, name);
  }
  
  @Override
  public void setDescription(String description, Locale locale) {
    this.description.set(locale, description);
  }
  
  @Override
  public void setPluralName(String pluralName, Locale locale) {
    this.pluralName.set(locale, pluralName);
  }
  
  /**
   * Re-declared as abstract so each concrete element must define its own equality and hashing
   * instead of inheriting identity equality.
   */
  @Override
  public abstract boolean equals(Object obj);
  
  @Override
  public abstract int hashCode();
  
  @Override
  public String toString() {
    // Gives labels such as "WPhaseExpression(foo)", using the interface type that getMetaType
    // returns.
    return getMetaType().getSimpleName() + "(" + getPersistentName() + ")";
  }
  
}
