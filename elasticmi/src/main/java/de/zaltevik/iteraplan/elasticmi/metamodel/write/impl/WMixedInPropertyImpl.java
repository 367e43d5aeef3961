/*
 * Exposes a property defined on a mixin as a property of another container type without copying
 * its editable data. Bounds, flags and type are copied once at construction, while localized
 * texts, uniqueness and temporality are read from and written to the wrapped property on each
 * call, so an edit through any wrapper changes the mixin property itself. With the inherited
 * equality it equals any property of the same name and meta type in the same container.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write.impl;

import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNamedExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WValueTypeExpression;

import java.util.Locale;

final class WMixedInPropertyImpl extends WFeatureExpressionImpl<WValueTypeExpression<?>> implements WPropertyExpression {

  private static final long                       serialVersionUID = -1619902633063965600L;

  private final WPropertyExpressionImpl mixinProperty;

  WMixedInPropertyImpl(String containerPersistentName, WPropertyExpressionImpl mixinProperty) {
    // The container name is the type mixing the property in, which keeps wrappers in different
    // containers unequal.
    super(containerPersistentName, mixinProperty.getPersistentName(), mixinProperty.getLowerBound(), mixinProperty.getUpperBound(),
        mixinProperty.isDefining(), mixinProperty.isSuitableForDisplay(), mixinProperty.isPredefined(), mixinProperty.getType());
    this.mixinProperty = mixinProperty;
  }

  @Override
  public String getAbbreviation(Locale locale) {
    return mixinProperty.getAbbreviation(locale);
  }

  @Override
  public String getName(Locale locale) {
    return mixinProperty.getName(locale);
  }

  @Override
  public String getDescription(Locale locale) {
    return mixinProperty.getDescription(locale);
  }

  @Override
  public String getPluralName(Locale locale) {
    return mixinProperty.getPluralName(locale);
  }

  @Override
  public void setAbbreviation(String abbreviation, Locale locale) {
    // Writes go to the wrapped property, so this wrapper's own stored texts are never used.
    mixinProperty.setAbbreviation(abbreviation, locale);
  }

  @Override
  public void setName(String name, Locale locale) {
    mixinProperty.setName(name, locale);
  }

  @Override
  public void setDescription(String description, Locale locale) {
    mixinProperty.setDescription(description, locale);
  }

  @Override
  public void setPluralName(String pluralName, Locale locale) {
    mixinProperty.setPluralName(pluralName, locale);
  }

  @Override
  public Class<? extends WNamedExpression> getMetaType() {
    return WPropertyExpression.class;
  }

  @Override
  public boolean isUnique() {
    return mixinProperty.isUnique();
  }
  
  @Override
  public boolean isTemporal() {
    return mixinProperty.isTemporal();
  }

  @Override
  boolean removeFrom(WMetamodelImpl metamodel) {
    // Passes the wrapped mixin property, not this wrapper, to the metamodel's property deletion.
    return metamodel.deleteProperty(mixinProperty);
  }
}
