/*
 * Compiles to a derived property that the dynamic metamodel builds from a compiled relationship
 * path; unlike the count property, it takes only a relationship end as operand, not a plain
 * property.
 */
package de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate;

import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.RelationshipEnd;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.TypeCompilationContext;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;

/**
 * The number of steps over a self-relationship: <code>foldLevel(/r)</code>.
 */
public class FoldLevelDerivedLeafProperty implements PredicateLeafProperty {

  private final RelationshipEnd relationshipEnd;

  public FoldLevelDerivedLeafProperty(RelationshipEnd relationshipEnd) {
    this.relationshipEnd = relationshipEnd;
  }

  @Override
  public RPropertyExpression compile(TypeCompilationContext context) {
    // The whole path, with its extensions and rest, compiles at the context type before it is
    // handed to the factory.
    return context.getDynamicMetamodel().createKleeneProperty(relationshipEnd.compile(context));
  }

  @Override
  public String toString() {
    return "foldLevel(" + relationshipEnd + ")";
  }
}
