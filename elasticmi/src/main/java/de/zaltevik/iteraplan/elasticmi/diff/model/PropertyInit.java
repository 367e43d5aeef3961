/*
 * Holds the value one property of a newly created object starts with, as an immutable pair of the
 * property and its value; a create diff returns a set of these from getPropertyInits.
 */
package de.zaltevik.iteraplan.elasticmi.diff.model;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

/**
 * The value a property of a new object starts with.
 */
public class PropertyInit {

  private final RPropertyExpression           property;
  private final ElasticValue<ValueExpression> value;

  public PropertyInit(RPropertyExpression property, ElasticValue<ValueExpression> value) {
    this.property = property;
    this.value = value;
  }

  public RPropertyExpression getProperty() {
    return property;
  }

  public ElasticValue<ValueExpression> getValue() {
    return value;
  }

  @Override
  public String toString() {
    // Renders the property's persistent name and the value's own string form, joined by an equals
    // sign.
    return property.getPersistentName() + " = " + value;
  }
}
