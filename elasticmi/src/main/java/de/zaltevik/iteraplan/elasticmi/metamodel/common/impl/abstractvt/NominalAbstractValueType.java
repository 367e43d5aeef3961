/*
 * Defines the nominal abstract value type, the root of the chain that OrdinalAbstractValueType,
 * IntervalAbstractValueType and RatioAbstractValueType extend in turn. It declares the comparison
 * operators = and != and the aggregation .modi through ValueTypeOperatorAnnotation. Each of these
 * methods, and the normalization hook, only throws a MetamodelException with code 2. Its
 * level-of-measurement check accepts any NominalScaleValueType.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.abstractvt;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.AbstractValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.NominalScaleValueType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.AbstractValueTypeImpl;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Collection;
import java.util.Set;

/**
 * Implementation of the superclass for abstract value types with specified level of measurement {@link NominalScaleValueType}.
 */
public class NominalAbstractValueType extends AbstractValueTypeImpl implements NominalScaleValueType<Object> {

  private static final long   serialVersionUID                           = 1407673431430895763L;
  public static final String  NOMINAL_ABSTRACT_VALUE_TYPE_PERSISTENT_NAME = "nominal";

  /**
   * Create a new <code>nominal</code> abstract value type.
   * 
   * @param collection
   *          the super types belonging to the newly to be created set.
   */
  public NominalAbstractValueType(Set<AbstractValueTypeExpression> collection) {
    // Passes the fixed name "nominal" on to the package-private constructor, which
    // OrdinalAbstractValueType calls with its own name.
    this(NOMINAL_ABSTRACT_VALUE_TYPE_PERSISTENT_NAME, collection);
  }

  /**
   * For sub-classes to pass their own name.
   */
  NominalAbstractValueType(String persistentName, Set<AbstractValueTypeExpression> collection) {
    super(persistentName, collection);
  }

  /**
   * Comparison operators take two ElasticValue arguments and are annotated with needsBracketing
   * false, while the aggregation .modi below is annotated with true.
   */
  @Override
  @ValueTypeOperatorAnnotation(persistentName = "=", messageKeyIdentifier = "equals", type = ValueTypeOperatorAnnotation.TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean areEquals(ElasticValue<ValueExpression> first, ElasticValue<ValueExpression> second) {
    throw new MetamodelException(2, "Abstract value types do not support value type operators.");
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "!=", messageKeyIdentifier = "notequals", type = ValueTypeOperatorAnnotation.TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean notEquals(ElasticValue<ValueExpression> first, ElasticValue<ValueExpression> second) {
    throw new MetamodelException(2, "Abstract value types do not support value type operators.");
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".modi", messageKeyIdentifier = "modi", type = ValueTypeOperatorAnnotation.TypeOfOperator.AGGREGATION, needsBracketing = true)
  public Set<Object> modi(Collection<Object> values) {
    throw new MetamodelException(2, "Abstract value types do not support value type operators.");
  }

  @Override
  public boolean isLevelOfMeasurementFor(ValueTypeExpression<?> vte) {
    // The ordinal, interval and ratio subclasses each override this with an instanceof test
    // against their own scale interface.
    return vte instanceof NominalScaleValueType;
  }

  /**
   * None of the ordinal, interval or ratio abstract types overrides this hook, so they also throw
   * for any value handed to it, whatever its content.
   */
  @Override
  protected ValueExpression normalizeInternal(ValueExpression ve) {
    throw new MetamodelException(2, "Abstract value types do not have values.");
  }
  
}
