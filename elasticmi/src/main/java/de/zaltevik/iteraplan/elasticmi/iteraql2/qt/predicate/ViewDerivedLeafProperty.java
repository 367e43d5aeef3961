/*
 * Compiles a property of the objects reached over one relationship end. The end is compiled in the
 * current context, then the inner property in a context built for the type the end reaches, and
 * the dynamic metamodel combines both into a single move property. toString writes the same form
 * back.
 */
package de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate;

import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.RelationshipEnd;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.TypeCompilationContext;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;

/**
 * A property of the objects reached over a relationship path: <code>view(/r@p)</code>.
 */
public class ViewDerivedLeafProperty implements PredicateLeafProperty {

  private final RelationshipEnd       relationshipEnd;
  private final PredicateLeafProperty property;

  public ViewDerivedLeafProperty(RelationshipEnd relationshipEnd, PredicateLeafProperty property) {
    this.relationshipEnd = relationshipEnd;
    this.property = property;
  }

  /**
   * The property is looked up in the type the path reaches.
   */
  @Override
  public RPropertyExpression compile(TypeCompilationContext context) {
    RRelationshipEndExpression end = relationshipEnd.compile(context);
    // The inner property must be looked up in the type the end reaches, not the current one; an
    // inner view(...) repeats these steps one relationship further.
    RPropertyExpression viewed = property.compile(TypeCompilationContext.from(context, end.getType()));
    return context.getDynamicMetamodel().createMoveProperty(end, viewed);
  }

  @Override
  public String toString() {
    return "view(" + relationshipEnd + property + ")";
  }
}
