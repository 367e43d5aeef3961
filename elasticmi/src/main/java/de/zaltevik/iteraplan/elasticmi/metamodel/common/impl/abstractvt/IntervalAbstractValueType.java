/*
 * Defines the interval-level abstract value type. It extends OrdinalAbstractValueType, so it
 * inherits that type's comparison and aggregation operator methods. It adds the arithmetic
 * operators .add and .sub and the aggregations .sum and .mean, and it narrows the
 * level-of-measurement check. Every operator body only throws a MetamodelException with code 2, so
 * the annotations describe the operators but a call never yields a value.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.abstractvt;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.AbstractValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.IntervalScaleValueType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation;

import java.util.Collection;
import java.util.Set;

/**
 * Implementation of the superclass for abstract value types with specified level of measurement {@link IntervalScaleValueType}.
 */
public class IntervalAbstractValueType extends OrdinalAbstractValueType implements IntervalScaleValueType<Object> {

  private static final long   serialVersionUID                              = -2835046555015554529L;
  public static final String  INTERVAL_ABSTRACT_VALUE_TYPE_PERSISTENT_NAME = "interval";

  /**
   * Create a new <code>interval</code> abstract value type.
   * 
   * @param collection
   *          the super types belonging to the newly to be created set.
   */
  public IntervalAbstractValueType(Set<AbstractValueTypeExpression> collection) {
    // Delegates to the package-private constructor with the fixed name "interval".
    // RatioAbstractValueType calls that constructor directly so it can use its own name instead.
    this(INTERVAL_ABSTRACT_VALUE_TYPE_PERSISTENT_NAME, collection);
  }

  /**
   * For sub-classes to pass their own name.
   */
  IntervalAbstractValueType(String persistentName, Set<AbstractValueTypeExpression> collection) {
    super(persistentName, collection);
  }

  /**
   * Both arithmetic annotations here set needsBracketing to true, unlike the inherited comparison
   * operators, which set it to false.
   */
  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".add", messageKeyIdentifier = "add", type = ValueTypeOperatorAnnotation.TypeOfOperator.ARITHMETIC, needsBracketing = true)
  public Object add(Object first, Object second) {
    throw new MetamodelException(2, "Abstract value types do not support value type operators.");
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".sub", messageKeyIdentifier = "sub", type = ValueTypeOperatorAnnotation.TypeOfOperator.ARITHMETIC, needsBracketing = true)
  public Object sub(Object first, Object second) {
    throw new MetamodelException(2, "Abstract value types do not support value type operators.");
  }

  /**
   * The aggregations take a whole collection, but an empty or null collection changes nothing
   * because the body throws before reading it.
   */
  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".sum", messageKeyIdentifier = "sum", type = ValueTypeOperatorAnnotation.TypeOfOperator.AGGREGATION, needsBracketing = true)
  public Object sum(Collection<Object> values) {
    throw new MetamodelException(2, "Abstract value types do not support value type operators.");
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".mean", messageKeyIdentifier = "mean", type = ValueTypeOperatorAnnotation.TypeOfOperator.AGGREGATION, needsBracketing = true)
  public Object mean(Collection<Object> values) {
    throw new MetamodelException(2, "Abstract value types do not support value type operators.");
  }

  @Override
  public boolean isLevelOfMeasurementFor(ValueTypeExpression<?> vte) {
    // Replaces the inherited OrdinalScaleValueType test, so a value type that is ordinal but not
    // an IntervalScaleValueType now yields false.
    return vte instanceof IntervalScaleValueType;
  }

}
