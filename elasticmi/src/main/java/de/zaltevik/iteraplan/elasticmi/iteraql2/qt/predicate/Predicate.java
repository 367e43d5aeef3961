package de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate;

import de.zaltevik.iteraplan.elasticmi.dynamic.FilterPredicate;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.QueryTreeElement;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.TypeCompilationContext;

/**
 * A condition in square brackets.
 */
public interface Predicate extends QueryTreeElement {

  /**
   * @return the condition on objects of the context type; it serializes as this element prints
   */
  FilterPredicate compile(TypeCompilationContext context);
}
