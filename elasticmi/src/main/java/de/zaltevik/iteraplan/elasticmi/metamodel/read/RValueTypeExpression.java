package de.zaltevik.iteraplan.elasticmi.metamodel.read;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

/**
 * A value type of a read metamodel.
 * 
 * @param <V>
 *          the Java type of the values
 */
public interface RValueTypeExpression<V> extends RTypeExpression<ValueExpression>, ValueTypeExpression<V> {

  /**
   * @return whether two single values denote the same thing in the domain
   */
  boolean areDomainEquivalent(ElasticValue<ValueExpression> value0, ElasticValue<ValueExpression> value1);
}
