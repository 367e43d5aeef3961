package de.zaltevik.iteraplan.elasticmi.io.mapper.metamodel;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMetamodel;

/**
 * Maps a structured type between a metamodel and its external representation, in both directions.
 *
 * @param <C> the external container the type is written into
 * @param <E> the external element a type is read from
 */
public interface StructuredTypeExpressionMapper<C, E> {

  /**
   * Writes the type, with its own properties, into the container.
   */
  void write(C container, RStructuredTypeExpression type);

  /**
   * Creates the type described by the element in the metamodel, unless it is there already, and reads its properties.
   */
  void read(E element, WMetamodel metamodel);
}
