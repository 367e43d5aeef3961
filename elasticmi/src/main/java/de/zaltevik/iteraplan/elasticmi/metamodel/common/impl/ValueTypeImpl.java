package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl;

import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.AggregationOperatorExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ArithmeticOperatorExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ComparisonOperatorExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeHelper;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.util.Collections;
import java.util.Set;

/**
 * Abstract super class for all atomic datatypes.
 * 
 * 
 * @param <V>
 *          type parameter for the represented java type
 */
public abstract class ValueTypeImpl<V> extends NamedExpressionImpl implements ValueTypeExpression<V> {

  private static final long                  serialVersionUID    = -854433110165621692L;

  /**
   * Field initializers run just after the super constructor and before any subclass field is
   * assigned, so the helper receives this object in a partly built state. The three sets are
   * filled in declaration order.
   */
  private final Set<ComparisonOperatorExpression>  comparisonOperators = ValueTypeHelper.getComparisonOperators(this);

  private final Set<AggregationOperatorExpression> aggregationOperators = ValueTypeHelper.getAggregationOperators(this);

  private final Set<ArithmeticOperatorExpression>  arithmeticOperators = ValueTypeHelper.getArithmeticOperators(this);

  /**
   * Create a new value type with the given name.
   * 
   * @param persistentName
   *          the desired persistent name
   */
  protected ValueTypeImpl(String persistentName) {
    super(persistentName);
  }

  @Override
  public Set<ComparisonOperatorExpression> getComparisonOperators() {
    // Read-only view, so callers cannot add or remove operators of this value type.
    return Collections.unmodifiableSet(comparisonOperators);
  }

  @Override
  public ComparisonOperatorExpression findComparisonOperator(String persistentName) {
    // Linear search; the first operator whose name matches wins.
    for (ComparisonOperatorExpression operator : comparisonOperators) {
      if (NamedUtil.areSame(persistentName, operator.getPersistentName())) {
        return operator;
      }
    }

    // Never returns null: an unknown name always ends in an ElasticMiException with code 2.
    throw new ElasticMiException(2, "A comparison operator with the persistent name " + persistentName
        + " is not defined for the atomic data type " + getPersistentName());
  }

  @Override
  public Set<AggregationOperatorExpression> getAggregationOperators() {
    return Collections.unmodifiableSet(aggregationOperators);
  }

  @Override
  public AggregationOperatorExpression findAggregationOperator(String persistentName) {
    for (AggregationOperatorExpression operator : aggregationOperators) {
      if (NamedUtil.areSame(persistentName, operator.getPersistentName())) {
        return operator;
      }
    }

    throw new ElasticMiException(2, "An aggregation operator with the persistent name " + persistentName
        + " is not defined for the atomic data type " + getPersistentName());
  }

  @Override
  public Set<ArithmeticOperatorExpression> getArithmeticOperators() {
    return Collections.unmodifiableSet(arithmeticOperators);
  }

  @Override
  public ArithmeticOperatorExpression findArithmeticOperator(String persistentName) {
    for (ArithmeticOperatorExpression operator : arithmeticOperators) {
      if (NamedUtil.areSame(persistentName, operator.getPersistentName())) {
        return operator;
      }
    }

    throw new ElasticMiException(2, "An arithmetic operator with the persistent name " + persistentName
        + " is not defined for the atomic data type " + getPersistentName());
  }

  @Override
  public int compareTo(ValueTypeExpression<V> o) {
    return ValueTypeHelper.compare(this, o);
  }
  
  @Override
  public final V fromObject(Object object) {
    // Only one level of ValueExpression is unwrapped, so subclasses always get the raw value and
    // never the wrapper.
    if (object instanceof ValueExpression) {
      return fromObjectInternal(((ValueExpression) object).getValue());
    }
    return fromObjectInternal(object);
  }
  
  /**
   * This method is the semantically the same as {@link ValueTypeExpression#fromObject(Object)}.
   * The difference is, that this method does NOT do sanitization of the argument.
   * 
   * @param object an object containing the value
   * @return the value of the <code>object</code> in this value type
   */
  protected abstract V fromObjectInternal(Object object);

  @Override
  public ElasticValue<ValueExpression> normalize(ElasticValue<ValueExpression> elasticValue) {
    // An invalid value stays invalid instead of turning into an empty set.
    if (elasticValue.isInvalid()) {
      return ElasticValue.invalid();
    } else {
      // A hash set removes duplicates after normalization, so two inputs that normalize to equal
      // expressions give one entry. Empty input gives an empty many-value.
      Set<ValueExpression> normalized = Sets.newHashSet();
      for (ValueExpression ve : elasticValue) {
        ValueExpression normalizedVE = normalizeInternal(ve);
        // A null result from normalizeInternal drops that value from the output.
        if (normalizedVE != null) {
          normalized.add(normalizedVE);
        }
      }
      return ElasticValue.many(normalized);
    }
  }

  /**
   * Subclasses that allow normalization should override this function. The default implementation is a passthrough. 
   * @param ve the value expression to normalize (must not be null).
   * @return the normalized value expression (or null).
   */
  protected ValueExpression normalizeInternal(ValueExpression ve) {
    return ve;
  }

  /**
   * Helper function to comply with type-safety.
   * 
   * @param value a guaranteed non-{@code null} elastic value, containing only {@link ValueExpression}s of type V.
   * @return the concrete value.
   */
  @SuppressWarnings("unchecked")
  protected V extractValue(ElasticValue<ValueExpression> value) {
    // Unchecked cast: because of erasure, a value of the wrong type fails only where the caller
    // uses it as V.
    return (V) value.getOne().getValue();
  }
}
