package de.zaltevik.iteraplan.elasticmi.dynamic;

import de.zaltevik.iteraplan.elasticmi.ElasticMiContext;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNamedExpression;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.util.Locale;

/**
 * Base of all dynamic (derived) expressions: a persistent name, which is the expression's IteraQL
 * serialization, and texts rendered by an {@link ExpressionNaming}. By default each text is the
 * naming's text without arguments; subclasses pass the names of their parts.
 */
public abstract class DynamicNamedImpl implements RNamedExpression {

  private static final long      serialVersionUID = -2297283468651012375L;

  private final String           persistentName;
  private final ExpressionNaming naming;

  public DynamicNamedImpl(final String persistentName, final ExpressionNaming naming) {
    this.persistentName = persistentName;
    this.naming = naming;
  }

  @Override
  public String getPersistentName() {
    return persistentName;
  }

  protected String formatName(final Locale locale, final Object... args) {
    return naming.formatName(locale, args);
  }

  protected String formatPluralName(final Locale locale, final Object... args) {
    return naming.formatPluralName(locale, args);
  }

  protected String formatDescription(final Locale locale, final Object... args) {
    return naming.formatDescription(locale, args);
  }

  protected String formatAbbreviation(final Locale locale, final Object... args) {
    return naming.formatAbbreviation(locale, args);
  }

  @Override
  public String getName(final Locale locale) {
    return formatName(locale);
  }

  @Override
  public String getPluralName(final Locale locale) {
    return formatPluralName(locale);
  }

  @Override
  public String getDescription(final Locale locale) {
    return formatDescription(locale);
  }

  @Override
  public String getAbbreviation(final Locale locale) {
    return formatAbbreviation(locale);
  }

  @Override
  public String getName() {
    return getName(getContextLocale());
  }

  @Override
  public String getPluralName() {
    return getPluralName(getContextLocale());
  }

  @Override
  public String getDescription() {
    return getDescription(getContextLocale());
  }

  @Override
  public String getAbbreviation() {
    return getAbbreviation(getContextLocale());
  }

  /**
   * @return the locale of the current context, or <code>null</code> (English) without one
   */
  private static Locale getContextLocale() {
    ElasticMiContext context = ElasticMiContext.getCurrentContext();
    return context == null ? null : context.getCurrentLocale();
  }

  /**
   * Expressions of the same class with the same persistent name (the same serialization) are
   * equal.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == null || !getClass().equals(obj.getClass())) {
      return false;
    }
    return NamedUtil.areSame(persistentName, ((DynamicNamedImpl) obj).persistentName);
  }

  @Override
  public int hashCode() {
    return 31 * getClass().getName().hashCode() + String.valueOf(NamedUtil.normalize(persistentName)).hashCode();
  }

  @Override
  public String toString() {
    return persistentName;
  }
}
