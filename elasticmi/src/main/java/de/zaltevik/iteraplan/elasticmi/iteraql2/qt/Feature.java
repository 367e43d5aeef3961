package de.zaltevik.iteraplan.elasticmi.iteraql2.qt;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureExpression;

/**
 * A relationship end or a property of a query.
 */
public interface Feature extends QueryTreeElement {

  /**
   * @return the (possibly derived) feature of the context type this part denotes
   */
  RFeatureExpression<?, ?> compile(TypeCompilationContext context);
}
