/*
 * Keeps the own properties, own relationship ends and mixin restrictions of a write-metamodel type
 * and builds the combined views over them. The defined lists hold only this type's own features.
 * The all lists append the mixins' features after them. Every lookup by persistent name runs over
 * the all lists, so createProperty also refuses a name that a mixin already brings. Subclasses use
 * the package-level accessors and mutators and add their own removal through removeFrom.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write.impl;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic.AtomicDataType;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMixinTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WUniversalTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.util.Collections;
import java.util.List;

/**
 * Base of the types that hold features (classes, roles, phases, relationship types). It keeps the own properties, the
 * own relationship ends and the added mixins; the "all" lists add the features of the mixins (and, in the subclasses,
 * inherited ones). Lookups by persistent name search all features.
 */
abstract class WUniversalTypeExpressionImpl extends WTypeExpressionImpl implements WUniversalTypeExpression {

  private static final long                    serialVersionUID = -2474460216838829531L;

  private final List<WPropertyExpressionImpl>        properties       = Lists.newArrayList();
  private final List<WRelationshipEndExpressionImpl> relationshipEnds = Lists.newArrayList();
  private final List<WMixinTypeRestriction>          mixins           = Lists.newArrayList();

  WUniversalTypeExpressionImpl(String persistentName) {
    super(persistentName);
  }

  /**
   * Returns an unmodifiable view, not a copy, so later additions and removals show through it.
   */
  List<WPropertyExpressionImpl> propertyExpressionsImpl() {
    return Collections.unmodifiableList(properties);
  }

  List<WRelationshipEndExpressionImpl> relationshipEndsImpl() {
    return Collections.unmodifiableList(relationshipEnds);
  }

  List<WMixinTypeRestriction> getMixinsImpl() {
    return Collections.unmodifiableList(mixins);
  }

  void addProperty(WPropertyExpressionImpl property) {
    properties.add(property);
  }

  void addReleationshipEnd(WRelationshipEndExpressionImpl relationshipEnd) {
    relationshipEnds.add(relationshipEnd);
  }

  /**
   * Removal relies on the equals of the stored ends and reports whether one was found.
   */
  boolean removeRelationshipEnd(WRelationshipEndExpression relationshipEnd) {
    return relationshipEnds.remove(relationshipEnd);
  }

  boolean removeProperty(WPropertyExpressionImpl property) {
    return properties.remove(property);
  }

  void addMixin(WMixinTypeRestriction mixin) {
    mixins.add(mixin);
  }

  /**
   * Removes this type from the metamodel, with the checks and clean-up of its kind.
   */
  abstract boolean removeFrom(WMetamodelImpl metamodel);

  @Override
  public List<WPropertyExpression> getDefinedProperties() {
    // Returns a fresh list on every call, so getAllProperties can append to it without touching
    // the stored properties.
    return Lists.<WPropertyExpression> newArrayList(properties);
  }

  /**
   * Own properties, then the mixins' properties shown as properties of this type.
   */
  @Override
  public List<WPropertyExpression> getAllProperties() {
    List<WPropertyExpression> result = getDefinedProperties();
    for (WMixinTypeRestriction mixin : mixins) {
      for (WPropertyExpressionImpl property : mixin.getPropertiesImpl()) {
        // Each call wraps the mixin's properties anew under this type's persistent name, so two
        // calls return different wrapper objects.
        result.add(new WMixedInPropertyImpl(getPersistentName(), property));
      }
    }
    return result;
  }

  @Override
  public List<WRelationshipEndExpression> getDefinedRelationshipEnds() {
    return Lists.<WRelationshipEndExpression> newArrayList(relationshipEnds);
  }

  @Override
  public List<WRelationshipEndExpression> getAllRelationshipEnds() {
    List<WRelationshipEndExpression> result = getDefinedRelationshipEnds();
    for (WMixinTypeRestriction mixin : mixins) {
      // Unlike properties, the mixin's relationship ends are added as they are, without a wrapper.
      result.addAll(mixin.getAllRelationshipEnds());
    }
    return result;
  }

  @Override
  public List<WFeatureExpression<?>> getDefinedFeatures() {
    List<WFeatureExpression<?>> result = Lists.newArrayList();
    result.addAll(properties);
    result.addAll(relationshipEnds);
    return result;
  }

  @Override
  public List<WFeatureExpression<?>> getAllFeatures() {
    List<WFeatureExpression<?>> result = Lists.newArrayList();
    // Properties come first, then relationship ends, each in its own defined-then-mixin order.
    result.addAll(getAllProperties());
    result.addAll(getAllRelationshipEnds());
    return result;
  }

  @Override
  public List<WFeatureExpression<?>> getDefiningFeatures() {
    List<WFeatureExpression<?>> result = Lists.newArrayList();
    // Filters the full list, so defining features that come from mixins are included as well.
    for (WFeatureExpression<?> feature : getAllFeatures()) {
      if (feature.isDefining()) {
        result.add(feature);
      }
    }
    return result;
  }

  @Override
  public WPropertyExpression findPropertyByPersistentName(String persistentName) {
    return findByPersistentName(getAllProperties(), persistentName);
  }

  @Override
  public WRelationshipEndExpression findRelationshipEndByPersistentName(String persistentName) {
    return findByPersistentName(getAllRelationshipEnds(), persistentName);
  }

  @Override
  public WFeatureExpression<?> findFeatureByPersistentName(String persistentName) {
    // Properties are searched first; a relationship end is returned only when no property has that
    // name.
    WFeatureExpression<?> feature = findPropertyByPersistentName(persistentName);
    return feature != null ? feature : findRelationshipEndByPersistentName(persistentName);
  }

  private static <T extends WFeatureExpression<?>> T findByPersistentName(List<T> features, String persistentName) {
    for (T feature : features) {
      // The first match in list order wins; null is returned when nothing matches.
      if (NamedUtil.areSame(feature.getPersistentName(), persistentName)) {
        return feature;
      }
    }
    return null;
  }

  /**
   * Refuses an invalid name (1), a name another feature of this type has (2), and a duration property with an upper
   * bound above one (2).
   */
  @Override
  public WPropertyExpression createProperty(String persistentName, int lowerBound, int upperBound, boolean defining, boolean unique,
                                            boolean temporal, boolean suitableForDisplay, WValueTypeExpression<?> type) {
    // The checks run in this order: name validity (code 1), a name clash with any own or mixed-in
    // feature (code 2), then the duration bound (code 2).
    if (!NamedUtil.isValid(persistentName, WPropertyExpression.class)) {
      throw new MetamodelException(1, "The provided persistent name " + persistentName + " is not valid.");
    }
    if (findFeatureByPersistentName(persistentName) != null) {
      throw new MetamodelException(2, "A feature with persistent name \"" + persistentName + "\" already exists in " + getPersistentName() + ".");
    }
    // For example, a duration property with upper bound 2 is refused, while one with upper bound 1
    // is accepted.
    if (AtomicDataType.DURATION.type().equals(type) && upperBound > 1) {
      throw new MetamodelException(2, "Can not create properties of type " + AtomicDataType.DURATION.type().getPersistentName()
          + " with an upper bound of more than one.");
    }
    WPropertyExpressionImpl property = new WPropertyExpressionImpl(getPersistentName(), persistentName, lowerBound, upperBound, defining, unique,
        temporal, suitableForDisplay, type);
    // The property is appended only after every check has passed, so a refused call leaves the
    // list unchanged.
    properties.add(property);
    return property;
  }

  /**
   * @return the added mixins, as restricted to the features chosen when they were added
   */
  @Override
  public List<WMixinTypeExpression> getMixins() {
    return Lists.<WMixinTypeExpression> newArrayList(mixins);
  }

  @Override
  public boolean removeMixin(WMixinTypeExpression mixin) {
    // Matches by persistent name rather than by equals, so any expression with the mixin's name
    // removes the first matching restriction.
    for (WMixinTypeRestriction candidate : mixins) {
      if (NamedUtil.areSame(candidate.getPersistentName(), mixin.getPersistentName())) {
        return mixins.remove(candidate);
      }
    }
    return false;
  }

  @Override
  public int compareTo(WUniversalTypeExpression other) {
    // Orders types by plain String comparison of their persistent names.
    return getPersistentName().compareTo(other.getPersistentName());
  }

  /**
   * Types of the same kind with the same persistent name are equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof WUniversalTypeExpression)) {
      return false;
    }
    WUniversalTypeExpression other = (WUniversalTypeExpression) obj;
    // The meta type is compared as well, so a class and a role with the same name are not equal.
    return getMetaType().equals(other.getMetaType()) && NamedUtil.areSame(getPersistentName(), other.getPersistentName());
  }

  @Override
  public int hashCode() {
    // XORs the name hash with the meta type hash, matching the two parts that equals compares.
    return getPersistentName().hashCode() ^ getMetaType().hashCode();
  }
}
