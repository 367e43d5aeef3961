package de.zaltevik.iteraplan.elasticmi.diff.model;

import com.google.common.collect.ImmutableSet;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;

import java.util.Set;

/**
 * The links an object loses over one relationship end.
 */
public class Disconnect extends RelationshipEndDiff<SingleRelEndChangeFactory.SingleDisconnect> {

  public Disconnect(RRelationshipEndExpression relEnd, Set<? extends SingleRelEndChangeFactory.SingleDisconnect> changes) {
    super(relEnd, changes);
  }

  /**
   * @return a disconnect of the end without links
   */
  public static Disconnect emptyDisconnect(RRelationshipEndExpression relEnd) {
    return new Disconnect(relEnd, ImmutableSet.<SingleRelEndChangeFactory.SingleDisconnect> of());
  }
}
