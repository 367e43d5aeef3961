package de.zaltevik.iteraplan.elasticmi.metamodel.common;

import java.awt.Color;

/**
 * A literal of an enumeration.
 */
public interface EnumerationLiteralExpression extends NamedExpression {

  Color getDefaultColor();
}
