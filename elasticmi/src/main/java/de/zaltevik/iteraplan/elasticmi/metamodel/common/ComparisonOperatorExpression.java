package de.zaltevik.iteraplan.elasticmi.metamodel.common;

import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

/**
 * An operator that compares two values of a value type.
 */
public interface ComparisonOperatorExpression extends ValueTypeOperatorExpression {

  boolean compare(ElasticValue<ValueExpression> first, ElasticValue<ValueExpression> second);
}
