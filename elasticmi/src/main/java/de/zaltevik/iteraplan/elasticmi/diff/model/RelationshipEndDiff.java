package de.zaltevik.iteraplan.elasticmi.diff.model;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.List;
import java.util.Set;

/**
 * The link changes of one object over one relationship end.
 * 
 * @param <C>
 *          the kind of the single link changes
 */
public abstract class RelationshipEndDiff<C extends SingleRelationshipEndDiff> {

  private final RRelationshipEndExpression relEnd;
  private final Set<C>                     changes;

  /**
   * The changes are copied, so later changes to the argument do not affect this diff.
   */
  protected RelationshipEndDiff(RRelationshipEndExpression relEnd, Set<? extends C> changes) {
    this.relEnd = relEnd;
    this.changes = ImmutableSet.copyOf(changes);
  }

  public RRelationshipEndExpression getRelEnd() {
    return relEnd;
  }

  public Set<C> getChanges() {
    return changes;
  }

  /**
   * @return the linked objects of the changes; none if there are no changes
   */
  public ElasticValue<ObjectExpression> getObjectExpressions() {
    if (changes.isEmpty()) {
      return ElasticValue.none();
    }
    List<ObjectExpression> result = Lists.newArrayList();
    for (C change : changes) {
      result.add(change.getObjectExpression());
    }
    return ElasticValue.many(result);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + relEnd.getPersistentName() + ": " + getObjectExpressions() + ")";
  }
}
