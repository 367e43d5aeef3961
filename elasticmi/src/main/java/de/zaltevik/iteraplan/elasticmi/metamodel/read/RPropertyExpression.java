package de.zaltevik.iteraplan.elasticmi.metamodel.read;

import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

/**
 * A property of a structured type: values of a value type.
 */
public interface RPropertyExpression extends RFeatureExpression<RValueTypeExpression<?>, ValueExpression> {

  boolean isUnique();

  /**
   * @return whether the values are kept per date interval
   */
  boolean isTemporal();

  @Override
  ElasticValue<ValueExpression> apply(ObjectExpression objectExpression);

  /**
   * Sets the value of this property at each of the given objects.
   */
  void set(ElasticValue<ObjectExpression> objects, ElasticValue<ValueExpression> value);
}
