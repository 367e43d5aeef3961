package de.zaltevik.iteraplan.elasticmi.io.mapper.metamodel;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMetamodel;

/**
 * Maps the relationships of a type between a metamodel and its external representation, in both directions.
 *
 * @param <E> the external element (the type) holding the relationship ends
 */
public interface RelationshipExpressionMapper<E> {

  /**
   * Writes the relationship ends the metamodel's type of the element defines into the element.
   */
  void write(RMetamodel metamodel, E element);

  /**
   * Creates the relationships whose ends the element holds in the metamodel; their types must exist there.
   */
  void read(E element, WMetamodel metamodel);
}
