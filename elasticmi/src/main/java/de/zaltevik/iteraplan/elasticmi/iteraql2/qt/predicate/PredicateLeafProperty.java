package de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate;

import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.Feature;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.TypeCompilationContext;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;

/**
 * A property of a query: stored (<code>@p</code>) or derived.
 */
public interface PredicateLeafProperty extends Feature {

  @Override
  RPropertyExpression compile(TypeCompilationContext context);
}
