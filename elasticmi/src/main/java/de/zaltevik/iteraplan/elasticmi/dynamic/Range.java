package de.zaltevik.iteraplan.elasticmi.dynamic;

import de.zaltevik.iteraplan.elasticmi.exception.ModelException;

import java.math.BigDecimal;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Represents a range with an associated name (like 0-10) and provides methods to check ranges.
 */
public class Range implements Comparable<Range> {

  /**
   * The "infinite" bounds are the long limits as BigDecimal. The constructor rejects bounds
   * outside them.
   */
  public static final BigDecimal NEGATIVE_INFINITY = new BigDecimal(Long.MIN_VALUE);
  public static final BigDecimal POSITIVE_INFINITY = new BigDecimal(Long.MAX_VALUE);
  
  private BigDecimal             lowerBound;
  private BigDecimal             upperBound;
  private String                 name;

  /**
   * Creates new range.
   * @param name The range description (e.g. small)
   * @param lowerBound The bottom value of the range.
   * @param upperBound The upper value of the range.
   */
  public Range(String name, BigDecimal lowerBound, BigDecimal upperBound) {
    // Bounds must be non-null, within the long range, and not inverted; otherwise ModelException
    // 201 is thrown. Equal bounds are accepted. name is not checked.
    if (lowerBound == null || upperBound == null || lowerBound.compareTo(NEGATIVE_INFINITY) == -1 || upperBound.compareTo(POSITIVE_INFINITY) == 1 || lowerBound.compareTo(upperBound) == 1) {
      throw new ModelException(201, "The range you have provided is inconsistent. Are both bounds not null and between neagtive and positive infinity?");
    }
    
    this.name = name;
    this.lowerBound = lowerBound;
    this.upperBound = upperBound;
  }
  
  public BigDecimal getLowerBound() {
    return this.lowerBound;
  }
  
  public BigDecimal getUpperBound() {
    return this.upperBound;
  }
  
  public String getName() {
    return this.name;
  }

  /**
   * Orders disjoint ranges by position. Overlapping or touching ranges compare as 0, e.g. [0;10]
   * against [10;20], even when names or bounds differ.
   */
  public int compareTo(Range o) {
    if (this.lowerBound.compareTo(o.getUpperBound()) == 1)
      return 1;
    
    if (this.upperBound.compareTo(o.getLowerBound()) == -1)
      return -1;
    
    return 0;
  }

  /**
   * Both bounds are inclusive, so [0;10] contains 0, 5 and 10. A side is skipped only if it
   * is the constant instance itself. An equal BigDecimal created elsewhere is still compared.
   */
  public boolean contains(BigDecimal value) {
    boolean result = true;
    
    if (this.lowerBound != NEGATIVE_INFINITY)
      result &= this.lowerBound.compareTo(value) != 1;
    if (this.upperBound != POSITIVE_INFINITY)
      result &= this.upperBound.compareTo(value) != -1;
    
    return result;
  }

  public boolean equals(Object obj) {
    if (obj == null || !Range.class.isAssignableFrom(obj.getClass()))
      return false;
    
    Range r = (Range) obj;
    // BigDecimal.equals is scale-sensitive, so bounds 1.0 and 1.00 make two ranges unequal.
    return this.name.equals(r.getName()) && this.lowerBound.equals(r.getLowerBound()) && this.upperBound.equals(r.getUpperBound());
  }
  
  public int hashCode() {
    return new HashCodeBuilder().append(this.name).append(this.lowerBound).append(this.upperBound).hashCode();
  }
  
  /**
   * An unbounded side is written as an open bracket without a value, e.g. "(;10]" or "[0;)". The
   * name is not included.
   */
  public String toString() {
    StringBuffer result = new StringBuffer();
    if (lowerBound == NEGATIVE_INFINITY) { 
      result.append('(');
    } else {
      result.append('[');
      result.append(lowerBound);
    }
    
    result.append(';');
    
    if (upperBound == POSITIVE_INFINITY) {
      result.append(')');
    } else {
      result.append(upperBound);
      result.append(']');
    }
    return result.toString();
  }

}
