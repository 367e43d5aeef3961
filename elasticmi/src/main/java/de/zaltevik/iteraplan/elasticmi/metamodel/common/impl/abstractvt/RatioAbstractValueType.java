/*
 * Defines the ratio abstract value type, the last link of the nominal, ordinal, interval chain,
 * extending IntervalAbstractValueType. It adds the arithmetic operators .mult and .div and the
 * aggregations .prod and .geometricMean, and it inherits all operator methods of its ancestors.
 * Like them, it throws a MetamodelException with code 2 from every operator body.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.abstractvt;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.AbstractValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.RatioScaleValueType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation;

import java.util.Collection;
import java.util.Set;

/**
 * Implementation of the superclass for abstract value types with specified level of measurement {@link RatioScaleValueType}.
 */
public class RatioAbstractValueType extends IntervalAbstractValueType implements RatioScaleValueType<Object> {

  private static final long   serialVersionUID                           = -1460933482814593505L;
  public static final String  RATIO_ABSTRACT_VALUE_TYPE_PERSISTENT_NAME = "ratio";

  /**
   * Create a new <code>ratio</code> abstract value type.
   * 
   * @param collection
   *          the super types belonging to the newly to be created set.
   */
  public RatioAbstractValueType(Set<AbstractValueTypeExpression> collection) {
    // Calls IntervalAbstractValueType's package-private constructor directly, because the public
    // one would fix the name to "interval"; the name "ratio" then travels up through the ordinal
    // and nominal constructors.
    super(RATIO_ABSTRACT_VALUE_TYPE_PERSISTENT_NAME, collection);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".mult", messageKeyIdentifier = "mult", type = ValueTypeOperatorAnnotation.TypeOfOperator.ARITHMETIC, needsBracketing = true)
  public Object mult(Object first, Object second) {
    throw new MetamodelException(2, "Abstract value types do not support value type operators.");
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".div", messageKeyIdentifier = "div", type = ValueTypeOperatorAnnotation.TypeOfOperator.ARITHMETIC, needsBracketing = true)
  public Object div(Object first, Object second) {
    throw new MetamodelException(2, "Abstract value types do not support value type operators.");
  }

  /**
   * The Java method is named product while its persistent name in the annotation is ".prod", so
   * the two names differ.
   */
  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".prod", messageKeyIdentifier = "prod", type = ValueTypeOperatorAnnotation.TypeOfOperator.AGGREGATION, needsBracketing = true)
  public Object product(Collection<Object> values) {
    throw new MetamodelException(2, "Abstract value types do not support value type operators.");
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".geometricMean", messageKeyIdentifier = "geometricmean", type = ValueTypeOperatorAnnotation.TypeOfOperator.AGGREGATION, needsBracketing = true)
  public Object geometricMean(Collection<Object> values) {
    throw new MetamodelException(2, "Abstract value types do not support value type operators.");
  }

  @Override
  public boolean isLevelOfMeasurementFor(ValueTypeExpression<?> vte) {
    // Replaces the interval check, so only value types implementing RatioScaleValueType match, not
    // those that are interval scale alone.
    return vte instanceof RatioScaleValueType;
  }

}
