/*
 * Ordinal enumeration on the write side: a nominal enumeration whose literals also form an ordinal
 * scale, with no methods of its own.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.OrdinalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.OrdinalScaleValueType;

public interface WOrdinalEnumerationExpression
      extends
         OrdinalEnumerationExpression<WEnumerationLiteralExpression>,
         WNominalEnumerationExpression,
         OrdinalScaleValueType<WEnumerationLiteralExpression> {

}
