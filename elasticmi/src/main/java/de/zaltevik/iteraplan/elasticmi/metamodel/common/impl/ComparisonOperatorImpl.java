/*
 * Runs a comparison operator by passing both ElasticValue operands to the annotated method through
 * invoke. The operands are not converted first. The comparison methods themselves deal with none
 * and turn the operands into values.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.ComparisonOperatorExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.lang.reflect.Method;

/**
 * A comparison operator, carried out by its annotated method.
 */
public class ComparisonOperatorImpl extends AnnotatedOperatorImpl implements ComparisonOperatorExpression {

  private static final long serialVersionUID = 1630146338154311467L;

  public ComparisonOperatorImpl(String persistentName, String messageKeyIdenfifier, Object holdingObject, Method method, boolean needsBracketing) {
    super(persistentName, messageKeyIdenfifier, holdingObject, method, needsBracketing);
  }

  @Override
  public boolean compare(ElasticValue<ValueExpression> first, ElasticValue<ValueExpression> second) {
    // Reflection boxes the annotated method's boolean result, so the cast expects a Boolean. A
    // method returning any other type ends in a ClassCastException here.
    return ((Boolean) invoke(first, second)).booleanValue();
  }
}
