package de.zaltevik.iteraplan.elasticmi.dynamic;

import com.google.common.base.Predicate;

import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;

import java.io.Serializable;

/**
 * A condition on objects, as written in square brackets in IteraQL; the filter operators keep the
 * objects for which it holds.
 */
public interface FilterPredicate extends Predicate<ObjectExpression>, Serializable {

  /**
   * @return whether the condition holds for the object
   */
  @Override
  boolean apply(ObjectExpression objectExpression);

  /**
   * @return the condition in IteraQL, without the square brackets
   */
  String serialize();
}
