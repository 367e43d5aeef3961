package de.zaltevik.iteraplan.elasticmi.metamodel.common;

import java.util.List;

/**
 * An enumeration whose literals have no order.
 * 
 * @param <L>
 *          the type of the literals
 */
public interface NominalEnumerationExpression<L extends EnumerationLiteralExpression> extends ValueTypeExpression<L> {

  /**
   * @return the literals in their order
   */
  List<L> getLiterals();

  /**
   * @return the literal, or <code>null</code> if there is none of this name
   */
  L findLiteralByPersistentName(String persistentName);
}
