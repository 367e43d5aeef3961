/*
 * Defines the ordinal abstract value type, which extends NominalAbstractValueType and is itself
 * extended by IntervalAbstractValueType. On top of the inherited =, != and .modi, it declares the
 * order comparisons >, >=, < and <= and the aggregations .median, .min and .max. Each is tagged
 * with a ValueTypeOperatorAnnotation carrying a persistent name, message key, operator kind and
 * bracketing flag, the same data ValueTypeOperatorImpl stores. None of these methods computes
 * anything: every body throws a MetamodelException with code 2, and normalization is inherited
 * from the nominal type, which also throws.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.abstractvt;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.AbstractValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.OrdinalScaleValueType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Collection;
import java.util.Set;

/**
 * Implementation of the superclass for abstract value types with specified level of measurement {@link OrdinalScaleValueType}.
 */
public class OrdinalAbstractValueType extends NominalAbstractValueType implements OrdinalScaleValueType<Object> {

  private static final long   serialVersionUID                            = -7029610178409138984L;
  public static final String  ORDINAL_ABSTRACT_VALUE_TYPE_PERSISTENT_NAME = "ordinal";

  /**
   * Create a new <code>ordinal</code> abstract value type.
   * 
   * @param collection
   *          the super types belonging to the newly to be created set.
   */
  public OrdinalAbstractValueType(Set<AbstractValueTypeExpression> collection) {
    // Uses the fixed name "ordinal". The package-private constructor below exists so
    // IntervalAbstractValueType can pass "interval" through this class to the nominal base.
    this(ORDINAL_ABSTRACT_VALUE_TYPE_PERSISTENT_NAME, collection);
  }

  /**
   * For sub-classes to pass their own name.
   */
  OrdinalAbstractValueType(String persistentName, Set<AbstractValueTypeExpression> collection) {
    super(persistentName, collection);
  }

  /**
   * The persistent names here are symbols while the message keys are words, for example ">=" has
   * the key "greaterequals", so the two are not interchangeable.
   */
  @Override
  @ValueTypeOperatorAnnotation(persistentName = ">", messageKeyIdentifier = "greater", type = ValueTypeOperatorAnnotation.TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean greater(ElasticValue<ValueExpression> first, ElasticValue<ValueExpression> second) {
    throw new MetamodelException(2, "Abstract value types do not support value type operators.");
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ">=", messageKeyIdentifier = "greaterequals", type = ValueTypeOperatorAnnotation.TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean greaterOrEquals(ElasticValue<ValueExpression> first, ElasticValue<ValueExpression> second) {
    throw new MetamodelException(2, "Abstract value types do not support value type operators.");
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "<", messageKeyIdentifier = "less", type = ValueTypeOperatorAnnotation.TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean less(ElasticValue<ValueExpression> first, ElasticValue<ValueExpression> second) {
    throw new MetamodelException(2, "Abstract value types do not support value type operators.");
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "<=", messageKeyIdentifier = "lessequals", type = ValueTypeOperatorAnnotation.TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean lessOrEquals(ElasticValue<ValueExpression> first, ElasticValue<ValueExpression> second) {
    throw new MetamodelException(2, "Abstract value types do not support value type operators.");
  }

  /**
   * The three order-based aggregations take a Collection and set needsBracketing to true, whereas
   * the four comparisons above set it to false.
   */
  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".median", messageKeyIdentifier = "median", type = ValueTypeOperatorAnnotation.TypeOfOperator.AGGREGATION, needsBracketing = true)
  public Object median(Collection<Object> values) {
    throw new MetamodelException(2, "Abstract value types do not support value type operators.");
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".min", messageKeyIdentifier = "min", type = ValueTypeOperatorAnnotation.TypeOfOperator.AGGREGATION, needsBracketing = true)
  public Object min(Collection<Object> values) {
    throw new MetamodelException(2, "Abstract value types do not support value type operators.");
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".max", messageKeyIdentifier = "max", type = ValueTypeOperatorAnnotation.TypeOfOperator.AGGREGATION, needsBracketing = true)
  public Object max(Collection<Object> values) {
    throw new MetamodelException(2, "Abstract value types do not support value type operators.");
  }

  @Override
  public boolean isLevelOfMeasurementFor(ValueTypeExpression<?> vte) {
    // Overrides the nominal check, so a value type that implements NominalScaleValueType but not
    // OrdinalScaleValueType is no longer accepted; IntervalAbstractValueType narrows it again.
    return vte instanceof OrdinalScaleValueType;
  }
  
}
