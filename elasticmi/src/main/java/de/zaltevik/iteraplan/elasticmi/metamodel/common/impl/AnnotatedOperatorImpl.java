package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeExpression;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * An operator carried out by invoking its method on the value type that declares it.
 */
abstract class AnnotatedOperatorImpl extends ValueTypeOperatorImpl {

  private static final long serialVersionUID = -6119427705462218893L;

  AnnotatedOperatorImpl(String persistentName, String messageKeyIdenfifier, Object holdingObject, Method method, boolean needsBracketing) {
    super(persistentName, messageKeyIdenfifier, holdingObject, method, needsBracketing);
    // value types may be classes that are not public (e.g. the write enumerations)
    method.setAccessible(true);
  }

  /**
   * Errors of the method reach the caller unwrapped.
   */
  Object invoke(Object... arguments) {
    try {
      return getImplementingMethod().invoke(getHoldingObject(), arguments);
    } catch (InvocationTargetException e) {
      if (e.getCause() instanceof RuntimeException) {
        throw (RuntimeException) e.getCause();
      }
      throw new ElasticMiException(1, e.getCause());
    } catch (IllegalAccessException | IllegalArgumentException e) {
      throw new ElasticMiException(2, "The operator " + getPersistentName() + " can not be applied to " + Arrays.toString(arguments));
    }
  }

  /**
   * @return the object as a value of the value type holding this operator
   */
  Object convert(Object value) {
    return getHoldingObject() instanceof ValueTypeExpression ? ((ValueTypeExpression<?>) getHoldingObject()).fromObject(value) : value;
  }
}
