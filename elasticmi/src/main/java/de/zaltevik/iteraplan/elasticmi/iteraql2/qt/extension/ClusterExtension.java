/*
 * Query-tree extension that prints as .cluster(end) and leaves compilation unchanged: both compile
 * methods return the context they receive, so a chain of extensions passes through it with the
 * same type or relationship.
 */
package de.zaltevik.iteraplan.elasticmi.iteraql2.qt.extension;

import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.RelationshipCompilationContext;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.RelationshipEnd;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.TypeCompilationContext;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;

public class ClusterExtension implements Extension {
  private RelationshipEnd relationshipEnd;

  public ClusterExtension(RelationshipEnd relationshipEnd) {
    this.relationshipEnd = relationshipEnd;
  }

  @Override
  public String toString() {
    return ".cluster(" + relationshipEnd.toString() + ")";
  }

  /**
   * Returning the same context object means the next extension in a chain sees exactly the type it
   * would have seen without this one.
   */
  @Override
  public TypeCompilationContext compileType(TypeCompilationContext context) {
    return context;
  }

  @Override
  public RelationshipCompilationContext compileRelationship(RelationshipCompilationContext context,
      RRelationshipEndExpression ctxRelationship) {
    return context;
  }
}
