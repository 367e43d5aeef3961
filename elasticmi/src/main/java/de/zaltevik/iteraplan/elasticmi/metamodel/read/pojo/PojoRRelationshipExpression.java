/*
 * Pairs two relationship ends into one relationship, with flags for acyclic and type-item
 * relationships. Lookup, bindings and equality all go through the two ends, and equality and hash
 * ignore the order of the ends.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import com.google.common.collect.ImmutableList;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipExpression;
import de.zaltevik.iteraplan.elasticmi.model.BindingSet;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.util.List;

/**
 * A relationship of a pojo metamodel: its two ends. Two relationships are equal when they have equal ends, in either
 * order.
 */
class PojoRRelationshipExpression implements RRelationshipExpression {
  private static final long          serialVersionUID = -6016960104407309697L;

  private final PojoRRelationshipEnd end0;
  private final PojoRRelationshipEnd end1;
  private final boolean              typeItemRelationship;
  private final boolean              acyclic;

  PojoRRelationshipExpression(PojoRRelationshipEnd end0, PojoRRelationshipEnd end1, boolean typeItemRelationship, boolean acyclic) {
    this.end0 = end0;
    this.end1 = end1;
    this.typeItemRelationship = typeItemRelationship;
    this.acyclic = acyclic;
  }

  @Override
  public List<RRelationshipEndExpression> getRelationshipEnds() {
    // Always end0 first, then end1, as an immutable list.
    return ImmutableList.<RRelationshipEndExpression> of(end0, end1);
  }

  @Override
  public RRelationshipEndExpression findRelationshipEndByPersistentName(String persistentName) {
    // If both ends share the persistent name, end0 is returned.
    if (NamedUtil.areSame(end0.getPersistentName(), persistentName)) {
      return end0;
    }
    return NamedUtil.areSame(end1.getPersistentName(), persistentName) ? end1 : null;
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
  public BindingSet apply(Model model) {
    // Each end builds the bindings from the objects of its opposite end's type, and
    // BindingSet.crossMerge combines the two sets for the whole relationship.
    return BindingSet.crossMerge(end0.apply(model), end1.apply(model));
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof PojoRRelationshipExpression)) {
      return false;
    }
    PojoRRelationshipExpression other = (PojoRRelationshipExpression) obj;
    // Ends are also compared crosswise, so a relationship built as (x, y) equals one built as (y,
    // x); end equality also needs both ends to lead to the same type.
    return (end0.equals(other.end0) && end1.equals(other.end1)) || (end0.equals(other.end1) && end1.equals(other.end0));
  }

  @Override
  public int hashCode() {
    // XOR is symmetric, so the hash does not depend on end order and agrees with equals for
    // swapped ends.
    return end0.hashCode() ^ end1.hashCode();
  }

  @Override
  public String toString() {
    return end0 + "<->" + end1; //$NON-NLS-1$
  }
}
