package de.zaltevik.iteraplan.elasticmi.diff.model;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;

/**
 * A difference of one object between two models.
 */
public interface ObjectDiff {

  /**
   * @return the type of the object
   */
  RStructuredTypeExpression getStructuredType();
}
