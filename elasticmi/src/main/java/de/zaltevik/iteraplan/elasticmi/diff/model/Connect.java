package de.zaltevik.iteraplan.elasticmi.diff.model;

import com.google.common.collect.ImmutableSet;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;

import java.util.Set;

/**
 * The links an object gains over one relationship end.
 */
public class Connect extends RelationshipEndDiff<SingleRelEndChangeFactory.SingleConnect> {

  public Connect(RRelationshipEndExpression relEnd, Set<? extends SingleRelEndChangeFactory.SingleConnect> changes) {
    super(relEnd, changes);
  }

  /**
   * @return a connect of the end without links
   */
  public static Connect emptyConnect(RRelationshipEndExpression relEnd) {
    return new Connect(relEnd, ImmutableSet.<SingleRelEndChangeFactory.SingleConnect> of());
  }
}
