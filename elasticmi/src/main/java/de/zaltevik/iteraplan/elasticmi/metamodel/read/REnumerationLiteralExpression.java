package de.zaltevik.iteraplan.elasticmi.metamodel.read;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.EnumerationLiteralExpression;

/**
 * A literal of an enumeration of a read metamodel.
 */
public interface REnumerationLiteralExpression extends RNamedExpression, EnumerationLiteralExpression {
  // marker
}
