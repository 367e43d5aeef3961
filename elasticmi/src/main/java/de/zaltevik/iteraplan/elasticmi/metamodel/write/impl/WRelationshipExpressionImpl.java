/*
 * Joins two relationship ends into one relationship carrying acyclic and type-item flags. Ends can
 * be found by the type they lead to or by their partner end. Equality and hashing ignore end
 * order, so a relationship built as (a, b) matches one built as (b, a).
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write.impl;

import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRelationshipExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WUniversalTypeExpression;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation for {@link WRelationshipExpression}.
 */
final class WRelationshipExpressionImpl implements WRelationshipExpression, Serializable {

  private static final long serialVersionUID = 4952622064815904597L;

  /**
   * The order of end0 and end1 is fixed at construction and kept by getRelationshipEnds.
   */
  private final WRelationshipEndExpressionImpl end0;
  private final WRelationshipEndExpressionImpl end1;
  private final boolean typeItemRelationship;
  private final boolean acyclic;

  WRelationshipExpressionImpl(WRelationshipEndExpressionImpl end0, WRelationshipEndExpressionImpl end1,
      boolean typeItemRelationship, boolean acyclic) {
    this.end0 = end0;
    this.end1 = end1;
    this.typeItemRelationship = typeItemRelationship;
    this.acyclic = acyclic;
  }

  @Override
  public List<WRelationshipEndExpression> getRelationshipEnds() {
    // A new list is built on each call, so changing it leaves this relationship untouched.
    List<WRelationshipEndExpression> relEnds = new ArrayList<WRelationshipEndExpression>();
    relEnds.add(end0);
    relEnds.add(end1);
    return relEnds;
  }

  @Override
  public WRelationshipEndExpressionImpl getEndLeadingTo(WUniversalTypeExpression type) {
    // end0 is tested first, so when both ends lead to the same type, end0 wins; null means neither
    // end leads there.
    if (end0.getType().equals(type)) {
      return end0;
    }
    if (end1.getType().equals(type)) {
      return end1;
    }
    return null;
  }

  @Override
  public WRelationshipEndExpressionImpl getOppositeEndFor(WRelationshipEndExpression relationshipEnd) {
    // Returns null for a null argument or for an end that belongs to neither side.
    if (end0 != null && relationshipEnd != null && end0.equals(relationshipEnd)) {
      return end1;
    }
    if (end1 != null && relationshipEnd != null && end1.equals(relationshipEnd)) {
      return end0;
    }
    return null;
  }

  @Override
  public boolean isAcyclic() {
    return acyclic;
  }

  @Override
  @Deprecated
  public boolean isTypeItemRelationship() {
    return typeItemRelationship;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof WRelationshipExpression)) {
      return false;
    }

    final WRelationshipExpression other = (WRelationshipExpression) obj;
    // Only the first end of the other relationship is read; its partner comes from getOpposite,
    // the name lookup on that end's type.
    final WRelationshipEndExpression otherEnd0 = other.getRelationshipEnds().iterator().next();
    final WRelationshipEndExpression otherEnd1 = otherEnd0.getOpposite();
    return (end0.equals(otherEnd0) && end1.equals(otherEnd1)) || (end0.equals(otherEnd1) && end1.equals(otherEnd0));
  }

  @Override
  public int hashCode() {
    // XOR is order-independent, matching equals: hash(a) ^ hash(b) equals hash(b) ^ hash(a).
    return end0.hashCode() ^ end1.hashCode();
  }

  @Override
  public String toString() {
    return WRelationshipExpression.class.getSimpleName() + "(" + end0.getPersistentName() + ", " + end1.getPersistentName() + ")";
  }
}
