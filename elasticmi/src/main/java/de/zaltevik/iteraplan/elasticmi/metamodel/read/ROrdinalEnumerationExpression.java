package de.zaltevik.iteraplan.elasticmi.metamodel.read;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.OrdinalEnumerationExpression;

/**
 * An enumeration of a read metamodel whose literals are ranked by their order.
 */
public interface ROrdinalEnumerationExpression extends RNominalEnumerationExpression, OrdinalEnumerationExpression<REnumerationLiteralExpression> {
  // marker
}
