package de.zaltevik.iteraplan.elasticmi.diff.model;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

/**
 * The old and the new value of a property of an object.
 */
public class PropertyChange {

  private final RPropertyExpression           property;
  private final ElasticValue<ValueExpression> oldValue;
  private final ElasticValue<ValueExpression> newValue;

  public PropertyChange(RPropertyExpression property, ElasticValue<ValueExpression> oldValue, ElasticValue<ValueExpression> newValue) {
    this.property = property;
    this.oldValue = oldValue;
    this.newValue = newValue;
  }

  public RPropertyExpression getProperty() {
    return property;
  }

  public ElasticValue<ValueExpression> getNewValue() {
    return newValue;
  }

  /**
   * @return whether the new value differs from the old one
   */
  public boolean isActualChange() {
    return !oldValue.equals(newValue);
  }

  @Override
  public String toString() {
    return property.getPersistentName() + ": " + oldValue + " -> " + newValue;
  }
}
