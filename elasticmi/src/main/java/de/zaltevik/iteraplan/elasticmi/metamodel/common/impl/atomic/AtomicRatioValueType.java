package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.RatioScaleValueType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation.TypeOfOperator;

import java.util.Collection;

/**
 * Base of the atomic data types whose values can also be multiplied and divided (numbers).
 * 
 * @param <V>
 *          the Java type of the values
 */
public abstract class AtomicRatioValueType<V> extends AtomicIntervalValueType<V> implements RatioScaleValueType<V> {

  private static final long serialVersionUID = 3364416934962802085L;

  protected AtomicRatioValueType(Class<V> encapsulatedType, String persistentName, boolean decoratable) {
    super(encapsulatedType, persistentName, decoratable);
  }

  /**
   * @return the neutral element of {@link #mult(Object, Object)}
   */
  protected abstract V getUnit();

  protected abstract V power(V base, double exponent);

  /**
   * The product of no values is one.
   */
  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".prod", messageKeyIdentifier = "prod", type = TypeOfOperator.AGGREGATION, needsBracketing = true)
  public V product(Collection<V> values) {
    V product = getUnit();
    for (V value : values) {
      product = mult(product, value);
    }
    return product;
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".geometricMean", messageKeyIdentifier = "geometricmean", type = TypeOfOperator.AGGREGATION, needsBracketing = true)
  public V geometricMean(Collection<V> values) {
    if (values == null || values.isEmpty()) {
      throw new ElasticMiException(2, "Can not compute the geometric mean of no values.");
    }
    return power(product(values), 1.0 / values.size());
  }
}
