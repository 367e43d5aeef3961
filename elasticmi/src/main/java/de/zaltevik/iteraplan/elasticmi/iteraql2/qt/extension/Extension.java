/*
 * Contract for query-tree extensions: each one maps a type compilation context to a new one, or
 * maps a relationship context plus its current relationship end to a new relationship context.
 */
package de.zaltevik.iteraplan.elasticmi.iteraql2.qt.extension;

import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.QueryTreeElement;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.RelationshipCompilationContext;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.TypeCompilationContext;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;

public interface Extension extends QueryTreeElement {
  TypeCompilationContext compileType(TypeCompilationContext context);

  RelationshipCompilationContext compileRelationship(RelationshipCompilationContext context, RRelationshipEndExpression ctxRelationship);
}
