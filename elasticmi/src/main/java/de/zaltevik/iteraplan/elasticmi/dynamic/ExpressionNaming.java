/*
 * Four methods each build one display string, name, plural, description or abbreviation, for a
 * locale from an argument array.
 */
package de.zaltevik.iteraplan.elasticmi.dynamic;

import java.util.Locale;

/**
 * Strategy for naming of dynamic expressions.
 *
 */
public interface ExpressionNaming {

  String formatName(Locale loc, Object[] args);
  
  String formatPluralName(Locale loc, Object[] args);
  
  String formatDescription(Locale loc, Object[] args);
  
  String formatAbbreviation(Locale loc, Object[] args);
  
}
