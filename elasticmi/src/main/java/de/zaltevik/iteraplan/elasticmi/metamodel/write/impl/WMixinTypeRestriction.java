/*
 * Presents a filtered view of a mixin type: it wraps a WMixinTypeExpressionImpl and exposes only
 * the features whose persistent names were passed in at construction. Every list and lookup method
 * asks the base mixin first and then drops anything not in that name set, so the view reflects
 * later changes to the base as long as the names match. Names, descriptions and the persistent
 * name are read from and written to the base, so setters here change the wrapped mixin itself.
 * Creating properties is refused, and getMetaType reports this class rather than a mixin
 * interface.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.metamodel.write.WFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMixinTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNamedExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WValueTypeExpression;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class WMixinTypeRestriction implements WMixinTypeExpression {
  
  private static final long serialVersionUID = 4643668801472937026L;
  
  private final WMixinTypeExpressionImpl baseMixin;
  /**
   * Fixed at construction. A base feature is visible exactly when its persistent name is in this
   * set, so features with a listed name that the base gains later also show up here.
   */
  private final Collection<String> featurePersistentNames = Sets.newHashSet();
  
  /**
   * Only the persistent names of visibleFeatures are kept, not the feature objects. Passing an
   * empty collection yields a view in which every list is empty and every lookup returns null.
   */
  WMixinTypeRestriction(WMixinTypeExpressionImpl baseMixin, Collection<WFeatureExpression<?>> visibleFeatures) {
    super();
    this.baseMixin = baseMixin;
    for (WFeatureExpression<?> visible : visibleFeatures) {
      featurePersistentNames.add(visible.getPersistentName());
    }
  }
  
  @Override
  public List<WPropertyExpression> getDefinedProperties() {
    return restrictFeatures(baseMixin.getDefinedProperties());
  }

  @Override
  public List<WPropertyExpression> getAllProperties() {
    return restrictFeatures(baseMixin.getAllProperties());
  }

  @Override
  public List<WRelationshipEndExpression> getDefinedRelationshipEnds() {
    return restrictFeatures(baseMixin.getDefinedRelationshipEnds());
  }
  
  @Override
  public List<WRelationshipEndExpression> getAllRelationshipEnds() {
    return restrictFeatures(baseMixin.getAllRelationshipEnds());
  }

  @Override
  public WPropertyExpression findPropertyByPersistentName(String persistentName) {
    // Lookups return null both when the base has no such feature and when it has one that is
    // hidden by this view.
    return restrictFeature(baseMixin.findPropertyByPersistentName(persistentName));
  }

  @Override
  public WRelationshipEndExpression findRelationshipEndByPersistentName(String persistentName) {
    return restrictFeature(baseMixin.findRelationshipEndByPersistentName(persistentName));
  }

  @Override
  public List<WFeatureExpression<?>> getDefinedFeatures() {
    return restrictFeatures(baseMixin.getDefinedFeatures());
  }

  @Override
  public List<WFeatureExpression<?>> getAllFeatures() {
    return restrictFeatures(baseMixin.getAllFeatures());
  }

  @Override
  public WFeatureExpression<?> findFeatureByPersistentName(String persistentName) {
    return restrictFeature(baseMixin.findFeatureByPersistentName(persistentName));
  }

  @Override
  public WPropertyExpression createProperty(String persistentName, int lowerBound, int upperBound, boolean defining, boolean unique,
                                            boolean temporal, boolean suitableForDisplay, WValueTypeExpression<?> type) {
    // A restriction only filters existing features, so property creation is rejected outright
    // instead of being forwarded to the base mixin.
    throw new UnsupportedOperationException("cannot create property on WMixinTypeRestriction");
  }

  @Override
  public String getAbbreviation(Locale locale) {
    return baseMixin.getAbbreviation(locale);
  }

  @Override
  public String getName(Locale locale) {
    return baseMixin.getName(locale);
  }

  @Override
  public String getDescription(Locale locale) {
    return baseMixin.getDescription(locale);
  }

  @Override
  public String getPluralName(Locale locale) {
    return baseMixin.getPluralName(locale);
  }

  @Override
  public void setAbbreviation(String abbreviation, Locale locale) {
    // Setters write through to the wrapped mixin, so a rename through this view is also seen by
    // the base and by every other view of it.
    baseMixin.setAbbreviation(abbreviation, locale);
    
  }

  @Override
  public void setName(String name, Locale locale) {
    baseMixin.setName(name, locale);
    
  }

  @Override
  public void setDescription(String description, Locale locale) {
    baseMixin.setDescription(description, locale);
    
  }

  @Override
  public void setPluralName(String pluralName, Locale locale) {
    baseMixin.setPluralName(pluralName, locale);
  }

  @Override
  public Class<? extends WNamedExpression> getMetaType() {
    return WMixinTypeRestriction.class; // prevent client logic from considering this to be a
                                        // real WMixinTypeExpression
  }

  @Override
  public String getPersistentName() {
    return baseMixin.getPersistentName();
  }
  
  /**
   * Package-level access to the implementation objects, filtered like the public lists and wrapped
   * read-only so callers cannot add to the result.
   */
  List<WPropertyExpressionImpl> getPropertiesImpl() {
    return Collections.unmodifiableList(restrictFeatures(baseMixin.getPropertiesImpl()));
  }
  
  /**
   * Keeps the base order and returns a fresh ArrayList, so callers may modify the result without
   * affecting the base mixin. For example, base features [a, b, c] with visible names {c, a} give
   * [a, c].
   */
  private <T extends WFeatureExpression<?>> List<T> restrictFeatures(List<T> baseFeatures) {
    List<T> result = Lists.newArrayList();
    for (T candidate : baseFeatures) {
      if (featurePersistentNames.contains(candidate.getPersistentName())) {
        result.add(candidate);
      }
    }
    return result;
  }
  
  /**
   * Returns the base feature itself rather than a copy, and null when the base has no such feature.
   */
  private <T extends WFeatureExpression<?>> T restrictFeature(T baseFeature) {
    if (baseFeature != null && featurePersistentNames.contains(baseFeature.getPersistentName())) {
      return baseFeature;
    }
    return null;
  }
  
}
