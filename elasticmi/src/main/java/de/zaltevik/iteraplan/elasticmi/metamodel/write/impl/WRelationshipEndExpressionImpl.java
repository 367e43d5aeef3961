/*
 * Models one end of a relationship, typed by a universal type, with a flag for self relationships
 * and the persistent name of its opposite end. The opposite is stored only as that name and is
 * resolved on each getOpposite call by looking it up on this end's type, so the answer follows
 * whatever that type holds at call time. The shorter constructor delegates with predefined set to
 * false, and removal is routed to the metamodel.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write.impl;

import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNamedExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WUniversalTypeExpression;

/**
 * {@link #getType() Type} specializing implementation of {@link WFeatureExpression}.
 */
final class WRelationshipEndExpressionImpl extends WFeatureExpressionImpl<WUniversalTypeExpression>
    implements WRelationshipEndExpression {

  private static final long serialVersionUID = 1290567366373465557L;

  private final boolean selfReferencing;
  /**
   * Kept as a name instead of an object reference; see getOpposite.
   */
  private final String oppositePersistentName;

  /**
   * Creates a WRelationshipEndExpressionImpl.
   */
  WRelationshipEndExpressionImpl(String containerPersistentName, String persistentName, int lowerBound, int upperBound, boolean defining,
      boolean isSelfRelationship, boolean suitableForDisplay, boolean predefined, WUniversalTypeExpression type, String oppositePersistentName) {
    super(containerPersistentName, persistentName, lowerBound, upperBound, defining, suitableForDisplay, predefined, type);

    selfReferencing = isSelfRelationship;
    this.oppositePersistentName = oppositePersistentName;
  }

  /**
   * Creates a (non-predefined) WRelationshipEndExpressionImpl.
   *
   * @see #WRelationshipEndExpressionImpl(String, String, int, int, boolean, boolean, boolean, boolean, WUniversalTypeExpression, String)
   */
  WRelationshipEndExpressionImpl(String containerPersistentName, String persistentName, int lowerBound, int upperBound, boolean isDefining,
      boolean isSelfRelationship, boolean suitableForDisplay, WUniversalTypeExpression type, String oppositePersistentName) {
    this(containerPersistentName, persistentName, lowerBound, upperBound, isDefining, isSelfRelationship, suitableForDisplay, false, type,
        oppositePersistentName);
  }

  @Override
  public Class<? extends WNamedExpression> getMetaType() {
    return WRelationshipEndExpression.class;
  }

  @Override
  public boolean isSelfRelationship() {
    return selfReferencing;
  }

  @Override
  public WRelationshipEndExpression getOpposite() {
    // Nothing is cached: a lookup runs on every call, using the type returned by the superclass.
    return getType().findRelationshipEndByPersistentName(oppositePersistentName);
  }

  @Override
  boolean removeFrom(WMetamodelImpl metamodel) {
    // Deletion is keyed by this end; the metamodel's boolean result is returned unchanged.
    return metamodel.deleteRelationshipByRelationshipEnd(this);
  }

}
