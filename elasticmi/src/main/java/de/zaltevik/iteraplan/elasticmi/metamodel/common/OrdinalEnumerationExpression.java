package de.zaltevik.iteraplan.elasticmi.metamodel.common;

/**
 * An enumeration whose literals are ranked by their order.
 * 
 * @param <L>
 *          the type of the literals
 */
public interface OrdinalEnumerationExpression<L extends EnumerationLiteralExpression> extends NominalEnumerationExpression<L> {
  // marker
}
