package de.zaltevik.iteraplan.elasticmi.io.mapper.metamodel;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WUniversalTypeExpression;

/**
 * Maps a property between a metamodel and its external representation, in both directions.
 *
 * @param <C> the external container (the type) the property is written into
 * @param <E> the external element a property is read from
 */
public interface PropertyExpressionMapper<C, E> {

  void write(C container, RPropertyExpression property);

  /**
   * Creates the property described by the element in the given type of the metamodel.
   */
  void read(E element, WMetamodel metamodel, WUniversalTypeExpression container);
}
