package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.OrdinalScaleValueType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation.TypeOfOperator;

import java.util.Collection;
import java.util.List;

/**
 * Base of the atomic data types with ordered values; the order aggregations work on the sorted values.
 * 
 * @param <V>
 *          the Java type of the values
 */
public abstract class AtomicOrdinalValueType<V> extends AtomicNominalValueType<V> implements OrdinalScaleValueType<V> {

  private static final long serialVersionUID = 1851069216407223025L;

  protected AtomicOrdinalValueType(Class<V> encapsulatedType, String persistentName, boolean decoratable) {
    super(encapsulatedType, persistentName, decoratable);
  }

  /**
   * Sorts the list in ascending order.
   */
  protected abstract void sort(List<V> values);

  /**
   * @return a sorted copy of the values
   * @throws ElasticMiException
   *           (2) for no values
   */
  protected List<V> sorted(Collection<V> values, String operation) {
    if (values == null || values.isEmpty()) {
      throw new ElasticMiException(2, "Can not compute the " + operation + " of no values.");
    }
    List<V> list = Lists.newArrayList(values);
    sort(list);
    return list;
  }

  /**
   * The lower one of the two middle values for an even number of values.
   */
  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".median", messageKeyIdentifier = "median", type = TypeOfOperator.AGGREGATION, needsBracketing = true)
  public V median(Collection<V> values) {
    List<V> list = sorted(values, "median");
    return list.get((list.size() - 1) / 2);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".min", messageKeyIdentifier = "min", type = TypeOfOperator.AGGREGATION, needsBracketing = true)
  public V min(Collection<V> values) {
    return sorted(values, "minimum").get(0);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".max", messageKeyIdentifier = "max", type = TypeOfOperator.AGGREGATION, needsBracketing = true)
  public V max(Collection<V> values) {
    List<V> list = sorted(values, "maximum");
    return list.get(list.size() - 1);
  }
}
