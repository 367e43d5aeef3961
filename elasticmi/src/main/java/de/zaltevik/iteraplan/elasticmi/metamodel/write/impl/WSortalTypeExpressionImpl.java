/*
 * Base for universal types that may carry a class expression. Each aggregate getter builds a new
 * list from this type's own members, then what the class expression reports as all of its members,
 * then members from mixin restrictions. A null class expression just skips the middle part. Mixin
 * properties are wrapped with this type's persistent name, while mixin relationship ends are added
 * as the mixin returns them.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write.impl;

import de.zaltevik.iteraplan.elasticmi.metamodel.write.WFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMixinTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNamedExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WSortalTypeExpression;

import java.util.ArrayList;
import java.util.List;

/**
 * Sortal types have an optional class expression part, so instances of this type inherit all features from their respective class expression part.
 * Analogously, the sortal type reveals some methods directly with sortal types as aggregates. See {@link WSortalTypeExpression} for a more detailed
 * description.
 */
abstract class WSortalTypeExpressionImpl extends WUniversalTypeExpressionImpl implements WSortalTypeExpression {

  private static final long serialVersionUID = -3432483065667554254L;

  /**
   * May be null; every aggregate getter checks it before reading.
   */
  private final WClassExpressionImpl classExpression;

  WSortalTypeExpressionImpl(String persistentName, WClassExpressionImpl classExpression) {
    super(persistentName);
    this.classExpression = classExpression;
  }

  /**
   * Package-private access to the implementation object, used by the role class to answer
   * getClassExpression.
   */
  WClassExpressionImpl getWClassExpression() {
    return classExpression;
  }

  @Override
  public Class<? extends WNamedExpression> getMetaType() {
    return WSortalTypeExpression.class;
  }

  @Override
  public List<WPropertyExpression> getAllProperties() {
    final List<WPropertyExpression> propList = new ArrayList<WPropertyExpression>();
    propList.addAll(propertyExpressionsImpl());
    if (getWClassExpression() != null) {
      // Example: own [p1], a class expression giving [c1, c2] and one mixin with [m1] yield [p1,
      // c1, c2, wrapped m1].
      propList.addAll(getWClassExpression().getAllProperties());
    }
    for (WMixinTypeRestriction mxn : getMixinsImpl()) {
      for (WPropertyExpressionImpl property : mxn.getPropertiesImpl()) {
        // The wrapper names this sortal type as container, not the class expression.
        propList.add(new WMixedInPropertyImpl(getPersistentName(), property));
      }
    }

    return propList;
  }

  @Override
  public List<WFeatureExpression<?>> getAllFeatures() {
    final List<WFeatureExpression<?>> featList = new ArrayList<WFeatureExpression<?>>();
    featList.addAll(propertyExpressionsImpl());
    featList.addAll(relationshipEndsImpl());
    if (getWClassExpression() != null) {
      // Mixin relationship ends are not added here, only the mixin properties below.
      featList.addAll(getWClassExpression().getAllFeatures());
    }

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
    if (getWClassExpression() != null) {
      relList.addAll(getWClassExpression().getAllRelationshipEnds());
    }

    for (WMixinTypeExpression mxn : getMixinsImpl()) {
      // No duplicates are removed, so an end returned by both the class expression and a mixin
      // appears twice.
      relList.addAll(mxn.getAllRelationshipEnds());
    }

    return relList;
  }

}
