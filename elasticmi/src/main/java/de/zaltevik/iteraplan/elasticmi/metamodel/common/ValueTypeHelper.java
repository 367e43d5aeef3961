package de.zaltevik.iteraplan.elasticmi.metamodel.common;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation.TypeOfOperator;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.AggregationOperatorImpl;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.ArithmeticOperatorImpl;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.ComparisonOperatorImpl;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Finds the operators of value types and holds helpers common to value types.
 */
public final class ValueTypeHelper {

  private ValueTypeHelper() {
    // no instances
  }

  /**
   * The operators are the public methods of the value type's class that carry a {@link ValueTypeOperatorAnnotation} of
   * the kind. Only reflection is used, so this works while the value type is still being built.
   */
  public static Set<ComparisonOperatorExpression> getComparisonOperators(ValueTypeExpression<?> valueType) {
    Set<ComparisonOperatorExpression> operators = Sets.newHashSet();
    for (Method method : annotatedMethods(valueType, TypeOfOperator.COMPARISON)) {
      ValueTypeOperatorAnnotation annotation = method.getAnnotation(ValueTypeOperatorAnnotation.class);
      operators.add(new ComparisonOperatorImpl(annotation.persistentName(), annotation.messageKeyIdentifier(), valueType, method, annotation.needsBracketing()));
    }
    return operators;
  }

  public static Set<AggregationOperatorExpression> getAggregationOperators(ValueTypeExpression<?> valueType) {
    Set<AggregationOperatorExpression> operators = Sets.newHashSet();
    for (Method method : annotatedMethods(valueType, TypeOfOperator.AGGREGATION)) {
      ValueTypeOperatorAnnotation annotation = method.getAnnotation(ValueTypeOperatorAnnotation.class);
      operators.add(new AggregationOperatorImpl(annotation.persistentName(), annotation.messageKeyIdentifier(), valueType, method, annotation.needsBracketing()));
    }
    return operators;
  }

  public static Set<ArithmeticOperatorExpression> getArithmeticOperators(ValueTypeExpression<?> valueType) {
    Set<ArithmeticOperatorExpression> operators = Sets.newHashSet();
    for (Method method : annotatedMethods(valueType, TypeOfOperator.ARITHMETIC)) {
      ValueTypeOperatorAnnotation annotation = method.getAnnotation(ValueTypeOperatorAnnotation.class);
      operators.add(new ArithmeticOperatorImpl(annotation.persistentName(), annotation.messageKeyIdentifier(), valueType, method, annotation.needsBracketing()));
    }
    return operators;
  }

  /**
   * Bridge methods are left out: the compiler copies the annotation onto them, which would give each generic operator twice.
   */
  private static Set<Method> annotatedMethods(ValueTypeExpression<?> valueType, TypeOfOperator type) {
    Set<Method> methods = Sets.newHashSet();
    for (Method method : valueType.getClass().getMethods()) {
      ValueTypeOperatorAnnotation annotation = method.getAnnotation(ValueTypeOperatorAnnotation.class);
      if (!method.isBridge() && annotation != null && annotation.type() == type) {
        methods.add(method);
      }
    }
    return methods;
  }

  /**
   * Orders value types by persistent name.
   */
  public static <V> int compare(ValueTypeExpression<V> valueType0, ValueTypeExpression<V> valueType1) {
    return valueType0.getPersistentName().compareTo(valueType1.getPersistentName());
  }

  /**
   * @return the values that occur most often (all of them if each occurs once); empty for no values
   */
  public static <T> Set<T> modi(Collection<T> values) {
    Map<T, Integer> counts = Maps.newHashMap();
    int max = 0;
    for (T value : values) {
      Integer count = counts.get(value);
      int newCount = count == null ? 1 : count.intValue() + 1;
      counts.put(value, Integer.valueOf(newCount));
      max = Math.max(max, newCount);
    }
    Set<T> result = Sets.newHashSet();
    for (Map.Entry<T, Integer> entry : counts.entrySet()) {
      if (entry.getValue().intValue() == max) {
        result.add(entry.getKey());
      }
    }
    return result;
  }
}
