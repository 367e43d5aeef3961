package de.zaltevik.iteraplan.elasticmi.metamodel.common;

/**
 * Common interface of value types and structured types.
 */
public interface TypeExpression extends NamedExpression {
  // marker
}
