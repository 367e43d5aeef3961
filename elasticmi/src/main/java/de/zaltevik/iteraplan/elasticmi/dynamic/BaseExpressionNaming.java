/*
 * Supplies a dynamic expression's name, plural name, description and abbreviation by asking the
 * wrapped named expression for the same text in the requested locale. This lets a derived
 * expression reuse the texts of the expression it is built from.
 */
package de.zaltevik.iteraplan.elasticmi.dynamic;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNamedExpression;

import java.io.Serializable;
import java.util.Locale;

/**
 * Names a dynamic expression after the expression it wraps; the arguments are not used.
 */
public class BaseExpressionNaming implements ExpressionNaming, Serializable {

  private static final long     serialVersionUID = 5384104862711207398L;

  /**
   * Every format method delegates to this expression, so a null base throws a NullPointerException
   * on the first call.
   */
  private final RNamedExpression base;

  public BaseExpressionNaming(final RNamedExpression base) {
    this.base = base;
  }

  @Override
  public String formatName(final Locale locale, final Object[] args) {
    return base.getName(locale);
  }

  @Override
  public String formatPluralName(final Locale locale, final Object[] args) {
    return base.getPluralName(locale);
  }

  @Override
  public String formatDescription(final Locale locale, final Object[] args) {
    return base.getDescription(locale);
  }

  @Override
  public String formatAbbreviation(final Locale locale, final Object[] args) {
    return base.getAbbreviation(locale);
  }
}
