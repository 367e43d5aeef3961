/*
 * Produces the localized name, plural name, description and abbreviation of an operator
 * expression. It loads a message pattern keyed by the operator identifier and fills it with the
 * caller's arguments. The four formatters differ only in the key suffix they pass to format.
 */
package de.zaltevik.iteraplan.elasticmi.dynamic;

import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;

/**
 * Names a dynamic expression by the message bundle texts of its operator: the key
 * <code>de.zaltevik.iteraplan.elasticmi.&lt;id&gt;.name</code> (and <code>.pluralName</code>,
 * <code>.description</code>, <code>.abbreviation</code>) holds a pattern whose {0}, {1}, ... are
 * filled with the arguments.
 */
public class OperatorExpressionNaming implements ExpressionNaming, Serializable {

  private static final long   serialVersionUID = -4969117637213232478L;

  private static final String KEY_PREFIX       = "de.zaltevik.iteraplan.elasticmi.";

  private final String        operatorIdentifier;

  public OperatorExpressionNaming(final String operatorIdentifier) {
    this.operatorIdentifier = operatorIdentifier;
  }

  @Override
  public String formatName(final Locale locale, final Object[] args) {
    return format(".name", locale, args);
  }

  @Override
  public String formatPluralName(final Locale locale, final Object[] args) {
    return format(".pluralName", locale, args);
  }

  @Override
  public String formatDescription(final Locale locale, final Object[] args) {
    return format(".description", locale, args);
  }

  @Override
  public String formatAbbreviation(final Locale locale, final Object[] args) {
    return format(".abbreviation", locale, args);
  }

  private String format(final String suffix, final Locale locale, final Object[] args) {
    // E.g. identifier filter and suffix .name give key
    // de.zaltevik.iteraplan.elasticmi.filter.name. MessageFormat fills {0} with args[0], and a
    // literal apostrophe must be doubled in the pattern.
    return MessageFormat.format(NamedUtil.getMessageForKey(KEY_PREFIX + operatorIdentifier + suffix, locale), args);
  }
}
