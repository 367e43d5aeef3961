package de.zaltevik.iteraplan.elasticmi.metamodel.common;

import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Set;

/**
 * A type of values (atomic data types, enumerations, abstract value types) with its operators.
 * 
 * @param <V>
 *          the Java type of the values
 */
public interface ValueTypeExpression<V> extends TypeExpression, Comparable<ValueTypeExpression<V>> {

  /**
   * Converts an object (a value, its text, or a {@link ValueExpression} holding either) into a value of this type.
   */
  V fromObject(Object object);

  /**
   * @return the text of the value, which {@link #fromObject(Object)} reads back
   */
  String toString(Object value);

  /**
   * @return whether this type has no values of its own (abstract value types)
   */
  boolean isAbstract();

  /**
   * @return the values in their normal form, without the ones that have none; an invalid value stays invalid
   */
  ElasticValue<ValueExpression> normalize(ElasticValue<ValueExpression> elasticValue);

  Set<ComparisonOperatorExpression> getComparisonOperators();

  /**
   * @throws de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException
   *           (2) if this type has no such operator
   */
  ComparisonOperatorExpression findComparisonOperator(String persistentName);

  Set<AggregationOperatorExpression> getAggregationOperators();

  /**
   * @throws de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException
   *           (2) if this type has no such operator
   */
  AggregationOperatorExpression findAggregationOperator(String persistentName);

  Set<ArithmeticOperatorExpression> getArithmeticOperators();

  /**
   * @throws de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException
   *           (2) if this type has no such operator
   */
  ArithmeticOperatorExpression findArithmeticOperator(String persistentName);
}
