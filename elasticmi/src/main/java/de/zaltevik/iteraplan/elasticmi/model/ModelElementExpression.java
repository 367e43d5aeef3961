package de.zaltevik.iteraplan.elasticmi.model;

import java.io.Serializable;

/**
 * An element of a model: an object or a value.
 */
public interface ModelElementExpression extends Serializable {
  // marker
}
