package de.zaltevik.iteraplan.elasticmi.metamodel.read;

import de.zaltevik.iteraplan.elasticmi.metamodel.IteraQlSerializable;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

/**
 * A feature (property or relationship end) of a structured type.
 * 
 * @param <T>
 *          the type of the feature's values
 * @param <V>
 *          the kind of the feature's values
 */
public interface RFeatureExpression<T extends RTypeExpression<?>, V> extends RNamedExpression, IteraQlSerializable {

  int getLowerBound();

  /**
   * @return the upper bound; <code>Integer.MAX_VALUE</code> for unlimited
   */
  int getUpperBound();

  T getType();

  boolean isSuitableForDisplay();

  /**
   * @return whether the feature is kept by the system rather than edited by users
   */
  boolean isTechnical();

  boolean isEditable();

  /**
   * @return whether the feature is part of the identity of its holder's objects
   */
  boolean isDefining();

  /**
   * @return whether the feature is one of a canonic (stored) type rather than a derived one
   */
  boolean isCanonic();

  /**
   * @return the values of this feature at the given object
   */
  ElasticValue<V> apply(ObjectExpression objectExpression);
}
