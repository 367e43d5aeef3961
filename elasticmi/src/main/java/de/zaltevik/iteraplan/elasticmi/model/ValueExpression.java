package de.zaltevik.iteraplan.elasticmi.model;

import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.metamodel.IteraQlSerializable;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.base.DateInterval;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic.AtomicDataType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic.GeoAtomicDataType;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.REnumerationLiteralExpression;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.Set;

/**
 * Encapsulates simple values, such as Strings, Dates, Numbers etc. All of these are represented by Java objects
 * in application code.
 */
public final class ValueExpression implements ModelElementExpression, IteraQlSerializable{

  private static final long serialVersionUID = 1L;

  private Object            value;

  /**
   * Any object is accepted. Callers should pass a non-null value, because toString, equals,
   * hashCode, serialize and the error message in as() all dereference it.
   */
  private ValueExpression(Object value) {
    this.value = value;
  }

  /**
   * Returns a new ValueExpression with the given value
   */
  public static ValueExpression create(Object value) {
    return new ValueExpression(value);
  }
  
  /**
   * Applies {@link #create(Object)} to all values in the given collection. 
   */
  public static <T> Collection<ValueExpression> create(Collection<T> values) {
    // Results go into a HashSet, so equal inputs collapse into one expression. Two equal strings
    // in the input give a single element, and the result may be smaller than the input.
    Set<ValueExpression> result = Sets.newHashSet();
    for (T val : values) {
      result.add(create(val));
    }
    return result;
  }
  
  /**
   * Unwraps each expression into a set. Duplicates collapse here too, so the result never has more
   * elements than the input.
   */
  public static Collection<?> flatten(Collection<ValueExpression> values) {
    Set<Object> result = Sets.newHashSet();
    for (ValueExpression val : values) {
      result.add(val.getValue());
    }
    return result;
  }

  /**
   * @return The value of this object
   */
  public Object getValue() {
    return value;
  }

  /**
   * @return Whether this object contains a value of type "string", i.e. a String 
   */
  public boolean isString() {
    return is(AtomicDataType.STRING);
  }

  /**
   * @return this object's value as a String
   */
  public String asString() {
    return as(AtomicDataType.STRING);
  }

  /**
   * @return Whether this object contains a value of type "geographic location", i.e. a GeoLocation 
   */
  public boolean isGeo() {
    return is(AtomicDataType.GEO);
  }

  /**
   * @return this object's value as a GeoLocation
   */
  public GeoAtomicDataType.GeoLocation asGeo() {
    return as(AtomicDataType.GEO);
  }

  /**
   * @return Whether this object contains a value of type "duration", i.e. a {@link DateInterval} 
   */
  public boolean isDuration() {
    return is(AtomicDataType.DURATION);
  }

  /**
   * @return this object's value as a {@link DateInterval}
   */
  public DateInterval asDuration() {
    return as(AtomicDataType.DURATION);
  }

  /**
   * @return Whether this object contains a value of type "boolean", i.e. a Boolean 
   */
  public boolean isBoolean() {
    return is(AtomicDataType.BOOLEAN);
  }

  /**
   * @return this object's value as a Boolean
   */
  public Boolean asBoolean() {
    return as(AtomicDataType.BOOLEAN);
  }

  /**
   * @return Whether this object contains a value of type "date", i.e. a Date 
   */
  public boolean isDate() {
    return is(AtomicDataType.DATE);
  }

  /**
   * @return this object's value as a Date
   */
  public Date asDate() {
    return as(AtomicDataType.DATE);
  }

  /**
   * @return Whether this object contains a value of type "decimal", i.e. a BigDecimal 
   */
  public boolean isDecimal() {
    return is(AtomicDataType.DECIMAL);
  }

  /**
   * @return this object's value as a BigDecimal
   */
  public BigDecimal asDecimal() {
    return as(AtomicDataType.DECIMAL);
  }

  /**
   * @return Whether this object contains a value of type "integer", i.e. a BigInteger 
   */
  public boolean isInteger() {
    return is(AtomicDataType.INTEGER);
  }

  /**
   * @return this object's value as a BigInteger
   */
  public BigInteger asInteger() {
    return as(AtomicDataType.INTEGER);
  }

  /**
   * @return Whether this object contains a value of type {@link REnumerationLiteralExpression} 
   */
  public boolean isEnumerationLiteral() {
    return is(REnumerationLiteralExpression.class);
  }

  /**
   * @return this object's value as an {@link REnumerationLiteralExpression}
   */
  public REnumerationLiteralExpression asEnumerationLiteral() {
    return as(REnumerationLiteralExpression.class);
  }

  // Utility methods
  private boolean is(AtomicDataType adt){
    return is(adt.type().getEncapsulatedType());
  }
  
  private boolean is(Class<?> clazz){
    // isInstance is false for null, so every isX check is false when the value is null. Subclasses
    // of the class pass the check.
    return clazz.isInstance(value);
  }
  
  /**
   * Resolves the Java class the atomic type encapsulates. The cast check is therefore the same
   * instanceof test that is() uses.
   */
  private <T> T as(AtomicDataType adt){
    return as(adt.type().<T>getEncapsulatedType());
  }
  
  @SuppressWarnings("unchecked")
  private <T> T as(Class<T> clazz){
    // A mismatch throws ClassCastException rather than returning null. Callers should test with
    // the matching isX first.
    if(! is(clazz)){
      throw new ClassCastException("Tried to get a "+getClass() + " as "+clazz.getSimpleName()+" but was of type " + value.getClass()+" with value " + value.toString());
    }
    return (T)value;
  }

  @Override
  public String toString() {
    return value.toString();
  }

  @Override
  public boolean equals(Object obj) {
    // Equality and hash delegate to the wrapped value, which lets create(Collection) deduplicate.
    // For BigDecimal this is scale-sensitive: 1.0 and 1.00 are different expressions.
    return obj != null && obj instanceof ValueExpression && value.equals(((ValueExpression) obj).getValue());
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  @Override
  public String serialize(boolean inContext) {
    // Enumeration literals serialize as their persistent name and all other values through
    // toString. The inContext flag has no effect here.
    return isEnumerationLiteral() ? asEnumerationLiteral().getPersistentName() : value.toString();
  }

}
