/*
 * Wraps an atomic data type with a decoration string while keeping names of its own: value
 * conversion, normalization and all three operator sets are forwarded to the base type, so a
 * decorated type accepts, converts and compares values exactly as its base does. Only the
 * decoration, the flags and the names handed to the super constructor differ from the base.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.AggregationOperatorExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ArithmeticOperatorExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ComparisonOperatorExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.DecoratedAtomicDataTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RAtomicDataTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;
import de.zaltevik.iteraplan.elasticmi.util.I18nString;

import java.util.Set;

/**
 * A decorated atomic data type of a pojo metamodel: the values, operators and conversions of its base type, with a
 * decoration (e.g. a unit).
 * 
 * @param <V>
 *          the Java type of the values
 */
class PojoRDecoratedAtomicDataType<V> extends PojoRValueType<V> implements RAtomicDataTypeExpression<V>, DecoratedAtomicDataTypeExpression<V> {
  private static final long                  serialVersionUID = 2259693950208151911L;

  /**
   * The type all value handling is forwarded to, set once in the constructor; every forwarding
   * method dereferences it, so it must not be null.
   */
  private final RAtomicDataTypeExpression<V> baseType;
  private final String                       decoration;

  /**
   * Names come from the arguments, not from the base type, so the decorated type can be labelled
   * differently while sharing all behavior.
   */
  PojoRDecoratedAtomicDataType(String persistentName, I18nString names, I18nString abbreviations, I18nString descriptions, I18nString pluralNames,
      RAtomicDataTypeExpression<V> baseType, String decoration) {
    super(persistentName, names, abbreviations, descriptions, pluralNames);
    this.baseType = baseType;
    this.decoration = decoration;
  }

  RAtomicDataTypeExpression<V> getBaseType() {
    return baseType;
  }

  @Override
  public String getDecoration() {
    return decoration;
  }

  @Override
  public boolean isDecorated() {
    return true;
  }

  /**
   * Decorations do not nest.
   */
  @Override
  public boolean isDecoratable() {
    return false;
  }

  @Override
  public <T> Class<T> getEncapsulatedType() {
    // The explicit type witness passes the caller's T straight to the base, so the choice of T
    // rests with the caller.
    return baseType.<T> getEncapsulatedType();
  }

  @Override
  public V fromObject(Object object) {
    // The decoration does not change conversion: any object valid for the base type is valid here
    // and yields the same V.
    return baseType.fromObject(object);
  }

  @Override
  public String toString(Object value) {
    return baseType.toString(value);
  }

  @Override
  public boolean isAbstract() {
    // Answers false regardless of whether the base type is abstract.
    return false;
  }

  @Override
  public ElasticValue<ValueExpression> normalize(ElasticValue<ValueExpression> elasticValue) {
    // Normalized values are the base type's, so values of a decorated and an undecorated type
    // normalize alike.
    return baseType.normalize(elasticValue);
  }

  @Override
  public Set<ComparisonOperatorExpression> getComparisonOperators() {
    // Operator sets and lookups are taken as the base type gives them, including its answer for an
    // unknown name; these operators therefore see the decorated values as plain base values.
    return baseType.getComparisonOperators();
  }

  @Override
  public ComparisonOperatorExpression findComparisonOperator(String persistentName) {
    return baseType.findComparisonOperator(persistentName);
  }

  @Override
  public Set<AggregationOperatorExpression> getAggregationOperators() {
    return baseType.getAggregationOperators();
  }

  @Override
  public AggregationOperatorExpression findAggregationOperator(String persistentName) {
    return baseType.findAggregationOperator(persistentName);
  }

  @Override
  public Set<ArithmeticOperatorExpression> getArithmeticOperators() {
    return baseType.getArithmeticOperators();
  }

  @Override
  public ArithmeticOperatorExpression findArithmeticOperator(String persistentName) {
    return baseType.findArithmeticOperator(persistentName);
  }
}
