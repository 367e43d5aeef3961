package de.zaltevik.iteraplan.elasticmi.metamodel.read;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.NominalEnumerationExpression;

/**
 * An enumeration of a read metamodel.
 */
public interface RNominalEnumerationExpression
    extends RValueTypeExpression<REnumerationLiteralExpression>, NominalEnumerationExpression<REnumerationLiteralExpression> {
  // marker
}
