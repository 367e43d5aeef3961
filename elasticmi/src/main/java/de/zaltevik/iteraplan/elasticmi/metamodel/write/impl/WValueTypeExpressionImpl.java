package de.zaltevik.iteraplan.elasticmi.metamodel.write.impl;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeHelper;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

/**
 * Base of the value types a write metamodel defines itself (enumerations and decorated atomic types).
 * 
 * @param <V>
 *          the Java type of the values
 */
abstract class WValueTypeExpressionImpl<V> extends WTypeExpressionImpl implements WValueTypeExpression<V> {

  private static final long serialVersionUID = 7052930913440117391L;

  WValueTypeExpressionImpl(String persistentName) {
    super(persistentName);
  }

  /**
   * Removes this value type from the metamodel, refusing it while a property still uses it.
   */
  abstract boolean removeFrom(WMetamodelImpl metamodel);

  /**
   * The values are kept as they are.
   */
  @Override
  public ElasticValue<ValueExpression> normalize(ElasticValue<ValueExpression> elasticValue) {
    return elasticValue;
  }

  @Override
  public int compareTo(ValueTypeExpression<V> other) {
    return ValueTypeHelper.compare(this, other);
  }

  /**
   * Value types of the same kind with the same persistent name are equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof WValueTypeExpression<?>)) {
      return false;
    }
    WValueTypeExpression<?> other = (WValueTypeExpression<?>) obj;
    return getMetaType().equals(other.getMetaType()) && NamedUtil.areSame(getPersistentName(), other.getPersistentName());
  }

  @Override
  public int hashCode() {
    return getPersistentName().hashCode() ^ getMetaType().hashCode();
  }
}
