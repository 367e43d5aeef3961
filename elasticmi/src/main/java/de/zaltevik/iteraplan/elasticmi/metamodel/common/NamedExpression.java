package de.zaltevik.iteraplan.elasticmi.metamodel.common;

/**
 * Common interface of all elements identified by a persistent name.
 */
public interface NamedExpression {

  /**
   * @return the name that identifies this element and never changes
   */
  String getPersistentName();
}
