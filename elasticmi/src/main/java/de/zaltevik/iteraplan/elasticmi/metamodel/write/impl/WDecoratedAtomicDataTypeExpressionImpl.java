/*
 * Describes a value type that attaches a decoration string to a simple atomic base type and
 * otherwise behaves like that base. Value conversion, the encapsulated Java type and all three
 * operator sets, including lookups by persistent name, are forwarded to the base type on every
 * call rather than copied, so they always match the base's current answers. The type is never
 * abstract, reports itself as not decoratable, and is removed through the metamodel's
 * decorated-type deletion.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write.impl;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.AggregationOperatorExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ArithmeticOperatorExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ComparisonOperatorExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.DecoratedAtomicDataTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WDecoratedAtomicDataType;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNamedExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WSimpleAtomicDataTypeExpression;

import java.util.Set;

class WDecoratedAtomicDataTypeExpressionImpl<V> extends WValueTypeExpressionImpl<V> implements DecoratedAtomicDataTypeExpression<V>, WDecoratedAtomicDataType<V> {

  private static final long                                serialVersionUID = -2384435908789996372L;

  private final String                                     decoration;
  /**
   * Must be non-null: every delegating method below dereferences it without a check.
   */
  private final WSimpleAtomicDataTypeExpression<V> baseType;

  
  /**
   * Both the decoration and the base type are stored as given; neither is validated here.
   */
  WDecoratedAtomicDataTypeExpressionImpl(String persistentName, WSimpleAtomicDataTypeExpression<V> baseType, String decoration) {
    super(persistentName);
    this.decoration = decoration;
    this.baseType = baseType;
  }

  @Override
  public Class<?> getEncapsulatedType() {
    return baseType.getEncapsulatedType();
  }

  @Override
  public V fromObject(Object object) {
    // Conversion is entirely the base type's job, so a decorated type accepts and rejects exactly
    // the same inputs.
    return baseType.fromObject(object);
  }
  
  @Override
  public String toString(Object value) {
    return baseType.toString(value);
  }

  @Override
  public boolean isAbstract() {
    return false;
  }

  @Override
  public String getDecoration() {
    return decoration;
  }

  @Override
  public WSimpleAtomicDataTypeExpression<V> getBaseType() {
    return baseType;
  }

  @Override
  public Set<ComparisonOperatorExpression> getComparisonOperators() {
    return baseType.getComparisonOperators();
  }

  @Override
  public ComparisonOperatorExpression findComparisonOperator(String persistentName) {
    // Lookups by name search the base type's operators; null handling and misses follow the base
    // type's behaviour.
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
  
  @Override
  boolean removeFrom(WMetamodelImpl metamodel) {
    // Uses the decorated-type deletion rather than a generic one, and returns what the metamodel
    // reports.
    return metamodel.deleteDecoratedAtomicType(this);
  }
  
  @Override
  public Class<? extends WNamedExpression> getMetaType() {
    return WDecoratedAtomicDataType.class;
  }

  @Override
  public boolean isDecoratable() {
    // A decorated type is reported as not decoratable, regardless of whether its base type is.
    return false;
  }

}
