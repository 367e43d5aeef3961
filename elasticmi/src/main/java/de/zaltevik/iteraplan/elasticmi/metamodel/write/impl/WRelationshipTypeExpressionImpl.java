/*
 * Defines a relationship type: a universal type without a class expression, whose aggregate
 * getters combine its own properties and relationship ends with those contributed by mixin
 * restrictions. Each getter builds a new list with own members first, then each mixin's
 * contribution in mixin order. Mixin properties are wrapped in WMixedInPropertyImpl carrying this
 * type's persistent name, while mixin relationship ends are added as the mixin returns them.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write.impl;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.metamodel.write.WFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMixinTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNamedExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRelationshipTypeExpression;

import java.util.ArrayList;
import java.util.List;

/**
 * Relationship types are {@link WUniversalTypeExpressionImpl}, but instead of sorts (classes or phases), they have relationship ends. Otherwise, they have
 * the same behaviour as sorts however: properties, mixin restrictions, and multi-instances (that is their usage). The class exposes some methods directly
 * with UniversalType return values as aggregates.
 */
final class WRelationshipTypeExpressionImpl extends WUniversalTypeExpressionImpl implements WRelationshipTypeExpression {

  private static final long serialVersionUID = 6561692231356336486L;

  WRelationshipTypeExpressionImpl(String persistentName) {
    super(persistentName);
  }

  @Override
  public List<WRelationshipEndExpression> getNonDefiningRelationshipEnds() {
    // Only this type's own ends are filtered, not ends from mixins; order is kept, and the list is
    // empty when every end is defining.
    List<WRelationshipEndExpression> nonDefiningEnds = Lists.newArrayList();
    for (WRelationshipEndExpression relEnd : relationshipEndsImpl()) {
      if (!relEnd.isDefining()) {
        nonDefiningEnds.add(relEnd);
      }
    }
    return nonDefiningEnds;
  }

  @Override
  public Class<? extends WNamedExpression> getMetaType() {
    return WRelationshipTypeExpression.class;
  }

  @Override
  boolean removeFrom(WMetamodelImpl metamodel) {
    // Deletion is left to the metamodel's relationship-type removal; its result is returned
    // unchanged.
    return metamodel.deleteRelationshipType(this);
  }

  @Override
  public List<WPropertyExpression> getAllProperties() {
    final List<WPropertyExpression> propList = new ArrayList<WPropertyExpression>();
    propList.addAll(propertyExpressionsImpl());

    for (WMixinTypeRestriction mxn : getMixinsImpl()) {
      for (WPropertyExpressionImpl property : mxn.getPropertiesImpl()) {
        // A new wrapper is made on every call, so two calls yield distinct wrapper objects for the
        // same mixin property.
        propList.add(new WMixedInPropertyImpl(getPersistentName(), property));
      }
    }

    return propList;
  }

  @Override
  public List<WFeatureExpression<?>> getAllFeatures() {
    final List<WFeatureExpression<?>> featList = new ArrayList<WFeatureExpression<?>>();
    featList.addAll(propertyExpressionsImpl());
    // Order is own properties, own ends, then mixed-in properties; mixin relationship ends are not
    // added here, unlike in getAllRelationshipEnds.
    featList.addAll(relationshipEndsImpl());

    for (WMixinTypeRestriction mxn : getMixinsImpl()) {
      for (WPropertyExpressionImpl property : mxn.getPropertiesImpl()) {
        featList.add(new WMixedInPropertyImpl(getPersistentName(), property));
      }
    }

    return featList;
  }

  @Override
  public List<WRelationshipEndExpression> getAllRelationshipEnds() {
    List<WRelationshipEndExpression> relList = new ArrayList<WRelationshipEndExpression>();
    relList.addAll(relationshipEndsImpl());

    for (WMixinTypeExpression mxn : getMixinsImpl()) {

      // Added unwrapped and without removing duplicates.
      relList.addAll(mxn.getAllRelationshipEnds());
    }

    return relList;
  }

}
