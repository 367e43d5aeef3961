/*
 * Write-side enumeration literal that is also a named expression and whose default color can be
 * replaced.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.EnumerationLiteralExpression;

import java.awt.Color;

public interface WEnumerationLiteralExpression extends EnumerationLiteralExpression, WNamedExpression {

   void setDefaultColor(Color defaultColor);

}
