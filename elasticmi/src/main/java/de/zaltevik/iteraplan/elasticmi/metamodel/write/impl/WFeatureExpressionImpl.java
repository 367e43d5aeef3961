/*
 * Holds the state shared by every feature of a type: the persistent name of the owning type,
 * cardinality bounds, the defining, display and predefined flags and the feature's type, all fixed
 * at construction. Predefined features take their abbreviation, name, description and plural name
 * from the message bundle instead of stored texts, and their setters throw MetamodelException with
 * code 2. Equality and hashing combine meta type, persistent name and container name, and sorting
 * groups features by meta type before ordering by name. Subclasses supply the meta type and how
 * they are removed from a metamodel.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write.impl;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WTypeExpression;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.util.Locale;

abstract class WFeatureExpressionImpl<T extends WTypeExpression> extends WNamedExpressionImpl implements WFeatureExpression<T> {

  private static final long  serialVersionUID = -8554429370208367425L;

  private final String       containerPersistentName;
  private final int          lowerBound;
  private final int          upperBound;
  private final boolean      defining;
  private final boolean      suitableForDisplay;
  private final boolean      predefined;
  private final T            type;

  /**
   * Bounds are stored as passed; no check that lowerBound does not exceed upperBound is made here.
   */
  WFeatureExpressionImpl(String containerPersistentName, String persistentName, int lowerBound, int upperBound, boolean defining, boolean suitableForDisplay,
      boolean predefined, T type) {
    super(persistentName);
    this.containerPersistentName = containerPersistentName;
    this.lowerBound = lowerBound;
    this.upperBound = upperBound;
    this.defining = defining;
    this.suitableForDisplay = suitableForDisplay;
    this.predefined = predefined;
    this.type = type;
  }

  String getContainerPersistentName() {
    return containerPersistentName;
  }
  
  /**
   * Each concrete feature calls the metamodel deletion matching its kind and returns its result.
   */
  abstract boolean removeFrom(WMetamodelImpl metamodel);

  private String getLocalization(Locale locale, String suffix) {
    // Example: a predefined feature named "id" with suffix ".name" looks up
    // "de.zaltevik.iteraplan.elasticmi.id.name".
    String messageKey = "de.zaltevik.iteraplan.elasticmi." + getPersistentName() + suffix;
    return NamedUtil.getMessageForKey(messageKey, locale);
  }

  @Override
  public int compareTo(WFeatureExpression<T> o) {
    // Same meta type: order by persistent name, so features "a" and "b" give a negative result.
    if (getMetaType().equals(o.getMetaType())) {
      return this.getPersistentName().compareTo(o.getPersistentName());
    }
    // Different meta types order by simple class name, so meta type WPropertyExpression sorts
    // before WRelationshipEndExpression because 'P' precedes 'R'.
    return this.getMetaType().getSimpleName().compareTo(o.getMetaType().getSimpleName());
  }

  @Override
  public int getLowerBound() {
    return lowerBound;
  }

  @Override
  public int getUpperBound() {
    return upperBound;
  }

  @Override
  public T getType() {
    return type;
  }

  @Override
  public boolean isSuitableForDisplay() {
    return suitableForDisplay;
  }

  @Override
  public boolean isPredefined() {
    return predefined;
  }

  @Override
  public String getAbbreviation(Locale locale) {
    // Non-predefined features use the localized text held by the named-expression base class.
    if (isPredefined()) {
      return getLocalization(locale, ".abbreviation");
    }
    return super.getAbbreviation(locale);
  }

  @Override
  public String getName(Locale locale) {
    if (isPredefined()) {
      return getLocalization(locale, ".name");
    }
    return super.getName(locale);
  }

  @Override
  public String getDescription(Locale locale) {
    if (isPredefined()) {
      return getLocalization(locale, ".description");
    }
    return super.getDescription(locale);
  }

  @Override
  public String getPluralName(Locale locale) {
    if (isPredefined()) {
      return getLocalization(locale, ".pluralName");
    }
    return super.getPluralName(locale);
  }

  @Override
  public void setAbbreviation(String abbreviation, Locale locale) {
    if (isPredefined()) {
      // The check runs before the base setter, so a predefined feature's stored text is never
      // changed.
      throw new MetamodelException(2, "Can not set the abbreviation of a predefiend feature");
    }
    super.setAbbreviation(abbreviation, locale);
  }

  @Override
  public void setName(String name, Locale locale) {
    if (isPredefined()) {
      throw new MetamodelException(2, "Can not set the name of a predefiend feature");
    }
    super.setName(name, locale);
  }

  @Override
  public void setDescription(String description, Locale locale) {
    if (isPredefined()) {
      throw new MetamodelException(2, "Can not set the description of a predefiend feature");
    }
    super.setDescription(description, locale);
  }

  @Override
  public void setPluralName(String pluralName, Locale locale) {
    if (isPredefined()) {
      throw new MetamodelException(2, "Can not set the plural name of a predefiend feature");
    }
    super.setPluralName(pluralName, locale);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof WFeatureExpressionImpl<?>)) {
      return false;
    }
    WFeatureExpressionImpl<?> other = (WFeatureExpressionImpl<?>) obj;
    // Meta type is part of identity, so features of different meta types with the same name and
    // container are not equal.
    return this.getMetaType().equals(other.getMetaType()) && NamedUtil.areSame(getPersistentName(), other.getPersistentName())
        && NamedUtil.areSame(getContainerPersistentName(), other.getContainerPersistentName());
  }

  @Override
  public int hashCode() {
    return this.getMetaType().hashCode() ^ getPersistentName().hashCode() ^ getContainerPersistentName().hashCode();
  }

  @Override
  public final boolean isDefining() {
    return defining;
  }

}
