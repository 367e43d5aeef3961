/*
 * Applies an aggregation operator to a whole collection. Each element is first passed through
 * convert, which uses the holding value type's fromObject. The converted elements then go to the
 * annotated method through invoke as a single list.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.AggregationOperatorExpression;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;

/**
 * An aggregation operator, carried out by its annotated method. The values are first converted by the value type.
 */
public class AggregationOperatorImpl extends AnnotatedOperatorImpl implements AggregationOperatorExpression {

  private static final long serialVersionUID = -2309245874911566393L;

  public AggregationOperatorImpl(String persistentName, String messageKeyIdenfifier, Object holdingObject, Method method, boolean needsBracketing) {
    super(persistentName, messageKeyIdenfifier, holdingObject, method, needsBracketing);
  }

  @Override
  public Object aggregate(Collection<?> values) {
    // Building a new list leaves the caller's collection untouched and keeps its iteration order.
    List<Object> converted = Lists.newArrayList();
    for (Object value : values) {
      converted.add(convert(value));
    }
    // The list is not an array, so varargs wraps it as the one argument that aggregation methods
    // such as sum(Collection) expect. An empty input arrives as an empty list, so sum gives zero
    // while mean throws.
    return invoke(converted);
  }
}
