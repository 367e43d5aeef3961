package de.zaltevik.iteraplan.elasticmi.metamodel;

/**
 * An element that can be written as IteraQL text.
 */
public interface IteraQlSerializable {

  /**
   * @param inContext
   *          whether the text is written inside an enclosing expression (e.g. a relationship end after its holder), so
   *          that optional braces and prefixes can be left out
   * @return the IteraQL text of this element
   */
  String serialize(boolean inContext);
}
