/*
 * Applies a filter step written as [predicate]. The predicate is compiled against the current
 * context type into a filter predicate. The dynamic metamodel then wraps either the context type
 * in a filtered structured type or the incoming relationship in a filtered relationship end.
 * Unlike expand and objectify, the relationship path filters ctxRelationship itself rather than
 * joining a new end onto it.
 */
package de.zaltevik.iteraplan.elasticmi.iteraql2.qt.extension;

import de.zaltevik.iteraplan.elasticmi.dynamic.FilterPredicate;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.RelationshipCompilationContext;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.TypeCompilationContext;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate.Predicate;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;

public class PredicateExtension implements Extension {
  private Predicate predicate;

  public PredicateExtension(Predicate predicate) {
    this.predicate = predicate;
  }

  @Override
  public String toString() {
    return "[" + predicate.toString() + "]";
  }

  @Override
  public TypeCompilationContext compileType(TypeCompilationContext context) {
    // Compile predicate
    FilterPredicate mmPredicate = predicate.compile(context);

    // Create filtered structured type
    RStructuredTypeExpression filteredType = context.getDynamicMetamodel().createFilteredStructuredType(context.getContextType(), mmPredicate);

    return TypeCompilationContext.from(context, filteredType);
  }

  @Override
  public RelationshipCompilationContext compileRelationship(RelationshipCompilationContext context,
      RRelationshipEndExpression ctxRelationship) {
    // Compile predicate
    FilterPredicate mmPredicate =
        predicate.compile(TypeCompilationContext.create(context.getRMetamodel(), context.getDynamicMetamodel(), context.getContextType()));
    // The filtered end is built from the context holder and ctxRelationship. Its type becomes the
    // context type of the returned relationship context, and the holder is kept.
    RRelationshipEndExpression filteredRelEnd =
        context.getDynamicMetamodel().createFilteredRelationshipEnd(context.getContextHolder(), ctxRelationship, mmPredicate);
    return RelationshipCompilationContext.create(context.getRMetamodel(), context.getDynamicMetamodel(), filteredRelEnd.getType(),
        context.getContextHolder(), filteredRelEnd);
  }
}
