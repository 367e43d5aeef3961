package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.ArithmeticOperatorExpression;

import java.lang.reflect.Method;

/**
 * An arithmetic operator, carried out by its annotated method. The operands are first converted by the value type.
 */
public class ArithmeticOperatorImpl extends AnnotatedOperatorImpl implements ArithmeticOperatorExpression {

  private static final long serialVersionUID = 4412935101874455730L;

  public ArithmeticOperatorImpl(String persistentName, String messageKeyIdenfifier, Object holdingObject, Method method, boolean needsBracketing) {
    super(persistentName, messageKeyIdenfifier, holdingObject, method, needsBracketing);
  }

  @Override
  public Object compute(Object first, Object second) {
    return invoke(convert(first), convert(second));
  }
}
