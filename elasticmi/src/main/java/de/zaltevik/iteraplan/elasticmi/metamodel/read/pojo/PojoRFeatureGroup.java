/*
 * Collects the features of one group of a structured type in insertion order and answers property,
 * relationship-end and feature queries by filtering that single list on every call. Because a
 * group holds features of one origin, each "all" getter returns the same result as its "defined"
 * counterpart. Name lookups scan the filtered lists with the package-visible static find, and
 * equality rests on the persistent name alone.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureGroup;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.util.I18nString;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.util.Collections;
import java.util.List;

/**
 * A feature group of a structured type of a pojo metamodel: features in the order they were added. A group holds
 * features of one origin only, so its defined features are all of its features. Groups are equal by persistent name.
 */
class PojoRFeatureGroup extends PojoRNamedExpression implements RFeatureGroup {
  private static final long              serialVersionUID = -1949838263567318797L;

  private final FragmentKind             kind;
  /**
   * Mutable list filled only by addFeature; every getter builds a new list from it, so callers may
   * modify what they get without touching the group.
   */
  private final List<PojoRFeature<?, ?>> features         = Lists.newArrayList();

  PojoRFeatureGroup(String persistentName, I18nString names, I18nString abbreviations, I18nString descriptions, I18nString pluralNames,
      FragmentKind kind) {
    super(persistentName, names, abbreviations, descriptions, pluralNames);
    this.kind = kind;
  }

  /**
   * No duplicate check: a feature added twice shows up twice in every getter, and find returns the
   * first.
   */
  void addFeature(PojoRFeature<?, ?> feature) {
    features.add(feature);
  }

  Iterable<PojoRFeature<?, ?>> getPojoRFeatures() {
    // A read-only view, not a copy: features added later show through it.
    return Collections.unmodifiableList(features);
  }

  @Override
  public FragmentKind getKind() {
    return kind;
  }

  @Override
  public List<RPropertyExpression> getDefinedProperties() {
    List<RPropertyExpression> properties = Lists.newArrayList();
    // Keeps the insertion order among properties and skips relationship ends.
    for (PojoRFeature<?, ?> feature : features) {
      if (feature instanceof RPropertyExpression) {
        properties.add((RPropertyExpression) feature);
      }
    }
    return properties;
  }

  @Override
  public List<RPropertyExpression> getAllProperties() {
    return getDefinedProperties();
  }

  @Override
  public List<RRelationshipEndExpression> getDefinedRelationshipEnds() {
    List<RRelationshipEndExpression> ends = Lists.newArrayList();
    for (PojoRFeature<?, ?> feature : features) {
      if (feature instanceof RRelationshipEndExpression) {
        ends.add((RRelationshipEndExpression) feature);
      }
    }
    return ends;
  }

  @Override
  public List<RRelationshipEndExpression> getAllRelationshipEnds() {
    return getDefinedRelationshipEnds();
  }

  @Override
  public RPropertyExpression findPropertyByPersistentName(String persistentName) {
    // The filtered list is rebuilt for each lookup, so one call costs a pass over all features
    // plus a pass over the properties.
    return find(getDefinedProperties(), persistentName);
  }

  @Override
  public RRelationshipEndExpression findRelationshipEndByPersistentName(String persistentName) {
    return find(getDefinedRelationshipEnds(), persistentName);
  }

  /**
   * Properties first, then relationship ends.
   */
  @Override
  public List<RFeatureExpression<?, ?>> getDefinedFeatures() {
    // Example: features added as end e1, property p1, end e2 give [p1, e1, e2], so the insertion
    // order holds only within each kind.
    List<RFeatureExpression<?, ?>> result = Lists.newArrayList();
    result.addAll(getDefinedProperties());
    result.addAll(getDefinedRelationshipEnds());
    return result;
  }

  @Override
  public List<RFeatureExpression<?, ?>> getAllFeatures() {
    return getDefinedFeatures();
  }

  @Override
  public RFeatureExpression<?, ?> findFeatureByPersistentName(String persistentName) {
    return find(getDefinedFeatures(), persistentName);
  }

  /**
   * @return the first feature of the name, or <code>null</code>
   */
  static <F extends RFeatureExpression<?, ?>> F find(List<F> features, String persistentName) {
    // Linear scan using NamedUtil.areSame; returns null for an empty list or when no name matches.
    for (F feature : features) {
      if (NamedUtil.areSame(feature.getPersistentName(), persistentName)) {
        return feature;
      }
    }
    return null;
  }

  @Override
  public boolean equals(Object obj) {
    // Kind and features are ignored, so two groups with the same persistent name are equal even if
    // their contents differ.
    return obj instanceof PojoRFeatureGroup && NamedUtil.areSame(getPersistentName(), ((PojoRFeatureGroup) obj).getPersistentName());
  }

  @Override
  public int hashCode() {
    // Hashes only the normalized persistent name, ignoring kind and features just as equals does.
    return NamedUtil.normalize(getPersistentName()).hashCode();
  }
}
