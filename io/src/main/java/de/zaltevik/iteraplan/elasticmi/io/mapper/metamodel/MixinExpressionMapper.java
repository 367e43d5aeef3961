package de.zaltevik.iteraplan.elasticmi.io.mapper.metamodel;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMetamodel;

/**
 * Maps the mixins of a metamodel to and from their external representation.
 *
 * @param <C> the external container holding the types whose mixed-in features are marked
 * @param <E> the external element (a type) the mixins are read from
 */
public interface MixinExpressionMapper<C, E> {

  /**
   * Marks the features in the container that the metamodel's types take from mixins.
   */
  void write(C container, RMetamodel metamodel);

  /**
   * Creates the mixins, with their properties, that the element's features name.
   */
  void read(E element, WMetamodel metamodel);
}
