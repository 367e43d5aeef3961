package de.zaltevik.iteraplan.elasticmi.io.mapper.metamodel;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNominalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMetamodel;

/**
 * Maps an enumeration, with its literals, between a metamodel and its external representation, in both directions.
 *
 * @param <C> the external container the enumeration is written into
 * @param <E> the external element an enumeration is read from
 */
public interface EnumerationExpressionMapper<C, E> {

  void write(C container, RNominalEnumerationExpression enumeration);

  /**
   * Creates the enumeration described by the element in the metamodel, unless it is there already.
   */
  void read(E element, WMetamodel metamodel);
}
