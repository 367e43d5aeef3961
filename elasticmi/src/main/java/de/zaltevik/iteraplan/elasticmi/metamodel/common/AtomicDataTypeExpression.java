package de.zaltevik.iteraplan.elasticmi.metamodel.common;

/**
 * A value type of single, unstructured values such as numbers, texts and dates.
 * 
 * @param <V>
 *          the Java type of the values
 */
public interface AtomicDataTypeExpression<V> extends ValueTypeExpression<V> {

  /**
   * @return whether a decorated type (e.g. a number with a unit) may be based on this type
   */
  boolean isDecoratable();

  /**
   * Generic, so that a caller can ask for the class in the type it expects.
   * 
   * @return the Java class of the values
   */
  <T> Class<T> getEncapsulatedType();
}
