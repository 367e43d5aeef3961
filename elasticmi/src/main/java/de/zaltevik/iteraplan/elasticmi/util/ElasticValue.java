package de.zaltevik.iteraplan.elasticmi.util;

import com.google.common.collect.ImmutableSet;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * The value of a feature at an object: none, one or many elements, or invalid (a value that could not be read). A value
 * made from a collection holds that collection itself, so it shows later changes of it.
 * 
 * @param <T>
 *          the kind of the elements
 */
public final class ElasticValue<T> implements Iterable<T>, Serializable {

  private static final long                serialVersionUID = 6047180640521356893L;

  private static final ElasticValue<?>     NONE             = new ElasticValue<Object>(Collections.emptySet(), false);
  private static final ElasticValue<?>     INVALID          = new ElasticValue<Object>(Collections.emptySet(), true);

  private final Collection<? extends T>    elements;
  private final boolean                    invalid;

  private ElasticValue(Collection<? extends T> elements, boolean invalid) {
    this.elements = elements;
    this.invalid = invalid;
  }

  /**
   * @return the value holding the element, or none for <code>null</code>
   */
  public static <T> ElasticValue<T> one(T element) {
    if (element == null) {
      return none();
    }
    return new ElasticValue<T>(ImmutableSet.of(element), false);
  }

  /**
   * @return the value holding the collection's elements; none for <code>null</code>
   */
  public static <T> ElasticValue<T> many(Collection<? extends T> elements) {
    if (elements == null) {
      return none();
    }
    return new ElasticValue<T>(elements, false);
  }

  @SuppressWarnings("unchecked")
  public static <T> ElasticValue<T> none() {
    return (ElasticValue<T>) NONE;
  }

  @SuppressWarnings("unchecked")
  public static <T> ElasticValue<T> invalid() {
    return (ElasticValue<T>) INVALID;
  }

  public boolean isInvalid() {
    return invalid;
  }

  public boolean isNone() {
    return !invalid && elements.isEmpty();
  }

  public boolean isOne() {
    return elements.size() == 1;
  }

  /**
   * @return whether there is at least one element
   */
  public boolean isSome() {
    return !elements.isEmpty();
  }

  public int getSize() {
    return elements.size();
  }

  /**
   * @return the single element, or <code>null</code> if there is none
   * @throws IllegalStateException
   *           if there are several elements
   */
  public T getOne() {
    if (elements.isEmpty()) {
      return null;
    }
    if (elements.size() > 1) {
      throw new IllegalStateException("The value has " + elements.size() + " elements, not one.");
    }
    return elements.iterator().next();
  }

  /**
   * @return the elements (the collection the value was made from, not a copy)
   */
  @SuppressWarnings("unchecked")
  public Collection<T> getMany() {
    return (Collection<T>) elements;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Iterator<T> iterator() {
    return (Iterator<T>) elements.iterator();
  }

  /**
   * Values are equal when both are invalid, or both hold equal elements (in any order).
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ElasticValue<?>)) {
      return false;
    }
    ElasticValue<?> other = (ElasticValue<?>) obj;
    return invalid == other.invalid && elements.size() == other.elements.size() && elements.containsAll(other.elements)
        && other.elements.containsAll(elements);
  }

  @Override
  public int hashCode() {
    int hash = invalid ? 1 : 0;
    for (T element : this) {
      hash += element == null ? 0 : element.hashCode();
    }
    return hash;
  }

  @Override
  public String toString() {
    return invalid ? "invalid" : elements.toString();
  }
}
