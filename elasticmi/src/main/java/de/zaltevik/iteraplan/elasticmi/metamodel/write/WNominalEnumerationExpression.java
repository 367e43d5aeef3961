/*
 * Write-side nominal enumeration whose values are its own literals. Literals are created from a
 * persistent name and default color, and remove reports through its boolean result whether a
 * literal was removed.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.NominalEnumerationExpression;

import java.awt.Color;

public interface WNominalEnumerationExpression
      extends
         NominalEnumerationExpression<WEnumerationLiteralExpression>,
         WValueTypeExpression<WEnumerationLiteralExpression> {

   WEnumerationLiteralExpression createEnumerationLiteral(String persistentName, Color defaultColor);

   boolean remove(WEnumerationLiteralExpression enumLiteral);

}
