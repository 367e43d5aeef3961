package de.zaltevik.iteraplan.model.attribute;

/**
 * An attribute type that may allow several values on one building block.
 * 
 * @param <T>
 *          the attribute type itself
 */
public interface MultiassignementType<T extends AttributeType> {

  /**
   * @return whether a building block may hold several values of this type
   */
  boolean isMultiassignmenttype();
}
