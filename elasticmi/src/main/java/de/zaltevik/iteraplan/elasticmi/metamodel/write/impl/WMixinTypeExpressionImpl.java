/*
 * Models a mixin type: a named collection of properties for other types to take over, with no
 * relationship ends and no inheritance, so each "all" query returns the same as its "defined"
 * counterpart. Properties are created only through createProperty, which validates the name,
 * rejects duplicates and multi-valued duration properties, then builds the property with this
 * mixin's persistent name as its container and appends it. Lookups scan the list in insertion
 * order, and equality and hashing rest on the persistent name.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write.impl;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException;
import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic.AtomicDataType;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMixinTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNamedExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class WMixinTypeExpressionImpl extends WNamedExpressionImpl implements WMixinTypeExpression {

  private static final long                        serialVersionUID = -1611766343428579439L;

  /**
   * Kept in creation order; removeProperty drops the first equal entry and reports whether one was
   * found.
   */
  private final List<WPropertyExpressionImpl> properties       = Lists.newArrayList();

  WMixinTypeExpressionImpl(String persistentName) {
    super(persistentName);
  }

  List<WPropertyExpressionImpl> getPropertiesImpl() {
    // Returns a read-only live view, so later additions and removals show through it.
    return Collections.unmodifiableList(properties);
  }

  boolean removeProperty(WPropertyExpressionImpl property) {
    return properties.remove(property);
  }

  @Override
  public List<WPropertyExpression> getDefinedProperties() {
    // A modifiable copy that callers may change freely, unlike getDefinedFeatures, which returns a
    // read-only copy.
    List<WPropertyExpression> result = new ArrayList<WPropertyExpression>();
    result.addAll(properties);
    return result;
  }

  @Override
  public List<WPropertyExpression> getAllProperties() {
    return getDefinedProperties();
  }

  @Override
  public List<WRelationshipEndExpression> getDefinedRelationshipEnds() {
    return Lists.newArrayList();
  }

  @Override
  public List<WRelationshipEndExpression> getAllRelationshipEnds() {
    return getDefinedRelationshipEnds();
  }

  @Override
  public WPropertyExpressionImpl findPropertyByPersistentName(String persistentName) {
    // Linear scan; the first property NamedUtil.areSame matches is returned, null if none.
    for (WPropertyExpressionImpl property : properties) {
      if (NamedUtil.areSame(property.getPersistentName(), persistentName)) {
        return property;
      }
    }
    return null;
  }

  @Override
  public WRelationshipEndExpression findRelationshipEndByPersistentName(String persistentName) {
    // Always null, since a mixin holds no relationship ends.
    return null;
  }

  @Override
  public List<WFeatureExpression<?>> getDefinedFeatures() {
    List<WFeatureExpression<?>> result = Lists.newArrayList();
    result.addAll(properties);
    return Collections.unmodifiableList(result);
  }

  @Override
  public List<WFeatureExpression<?>> getAllFeatures() {
    return getDefinedFeatures();
  }

  @Override
  public WFeatureExpression<?> findFeatureByPersistentName(String persistentName) {
    return findPropertyByPersistentName(persistentName);
  }

  @Override
  public WPropertyExpression createProperty(String persistentName, int lowerBound, int upperBound, boolean defining, boolean unique, boolean temporal, boolean suitableForDisplay,
      WValueTypeExpression<?> type) {

    // Check order decides which error wins: an invalid name fails with MetamodelException code 1
    // before the duplicate check runs.
    if (!NamedUtil.isValid(persistentName, WPropertyExpression.class)) {
      throw new MetamodelException(1, "The provided persistent name " + persistentName + " is not valid.");
    }

    // A duplicate name raises ElasticMiException with code 2, not MetamodelException.
    if (findPropertyByPersistentName(persistentName) != null) {
      throw new ElasticMiException(2, "A property with persistent name \"" + persistentName + "\" already exists.");
    }

    // Duration properties are limited by upper bound: upperBound 1 passes, 2 throws.
    if (AtomicDataType.DURATION.type().equals(type) && upperBound > 1) {
      throw new MetamodelException(2, "Can not create properties of type "
          + AtomicDataType.DURATION.type().getPersistentName() + " with an upper bound of more than one.");
    }

    // The mixin's own persistent name becomes the container name; mixed-in wrappers later supply
    // their own container name instead.
    WPropertyExpressionImpl property = new WPropertyExpressionImpl(getPersistentName(), persistentName, lowerBound, upperBound, defining, unique, temporal, suitableForDisplay, type);
    properties.add(property);

    return property;
  }

  @Override
  public Class<? extends WNamedExpression> getMetaType() {
    return WMixinTypeExpression.class;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof WMixinTypeExpression)) {
      return false;
    }
    return NamedUtil.areSame(getPersistentName(), ((WMixinTypeExpression) obj).getPersistentName());
  }

  @Override
  public int hashCode() {
    return getPersistentName().hashCode() ^ getMetaType().hashCode();
  }

}
