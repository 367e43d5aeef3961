package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.IntervalScaleValueType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation.TypeOfOperator;

import java.util.Collection;
import java.util.List;

/**
 * Base of the atomic data types whose values can be added and subtracted.
 * 
 * @param <V>
 *          the Java type of the values
 */
public abstract class AtomicIntervalValueType<V> extends AtomicOrdinalValueType<V> implements IntervalScaleValueType<V> {

  private static final long serialVersionUID = -5180523405512216437L;

  protected AtomicIntervalValueType(Class<V> encapsulatedType, String persistentName, boolean decoratable) {
    super(encapsulatedType, persistentName, decoratable);
  }

  /**
   * @return the neutral element of {@link #add(Object, Object)}
   */
  protected abstract V getZero();

  /**
   * @return the value divided by the count
   */
  protected abstract V scalarDivision(V value, int count);

  /**
   * The sum of no values is zero.
   */
  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".sum", messageKeyIdentifier = "sum", type = TypeOfOperator.AGGREGATION, needsBracketing = true)
  public V sum(Collection<V> values) {
    V sum = getZero();
    for (V value : values) {
      sum = add(sum, value);
    }
    return sum;
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".mean", messageKeyIdentifier = "mean", type = TypeOfOperator.AGGREGATION, needsBracketing = true)
  public V mean(Collection<V> values) {
    if (values == null || values.isEmpty()) {
      throw new ElasticMiException(2, "Can not compute the mean of no values.");
    }
    return scalarDivision(sum(values), values.size());
  }

  /**
   * The mean of the two middle values for an even number of values.
   */
  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".median", messageKeyIdentifier = "median", type = TypeOfOperator.AGGREGATION, needsBracketing = true)
  public V median(Collection<V> values) {
    List<V> list = sorted(values, "median");
    int middle = list.size() / 2;
    if (list.size() % 2 == 1) {
      return list.get(middle);
    }
    return scalarDivision(add(list.get(middle - 1), list.get(middle)), 2);
  }
}
