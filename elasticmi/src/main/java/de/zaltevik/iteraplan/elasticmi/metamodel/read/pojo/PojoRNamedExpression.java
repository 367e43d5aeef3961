/*
 * Holds the persistent name and four localized texts (name, abbreviation, description, plural
 * name) shared by named metamodel expressions, and checks them when built. The getters without a
 * locale resolve against the current context's locale, or a placeholder locale when no context is
 * set. Only the name falls back to the persistent name when no localized text exists. Subclasses
 * must define equals and hashCode themselves.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import de.zaltevik.iteraplan.common.util.Preconditions;
import de.zaltevik.iteraplan.elasticmi.ElasticMiContext;
import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNamedExpression;
import de.zaltevik.iteraplan.elasticmi.util.I18nString;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

abstract class PojoRNamedExpression implements RNamedExpression {
  private static final long       serialVersionUID = -182378543352147127L;

  private final String            persistentName;

  /** The name of the named element. */
  private final I18nString        name;

  /** The description of the named element. */
  private final I18nString        description;

  private final I18nString        abbreviation;

  private final I18nString        pluralName;

  /**
   * 
   * @param persistentName
   *          the persistent name of the expression. Must neither be null nor blank, else a runtime exception is thrown.
   */
  PojoRNamedExpression(String persistentName, I18nString name, I18nString abbreviation, I18nString description, I18nString pluralName) {
    this.persistentName = persistentName;
    // The null checks on the four texts run before the persistent name check, so a null text fails
    // first even when the persistent name is also blank.
    this.name = Preconditions.checkNotNull(name);
    this.abbreviation = Preconditions.checkNotNull(abbreviation);
    this.description = Preconditions.checkNotNull(description);
    this.pluralName = Preconditions.checkNotNull(pluralName);

    // StringUtils.isBlank already treats null as blank, so this rejects null, empty and
    // whitespace-only names such as "  " with an ElasticMiException.
    if (persistentName == null || StringUtils.isBlank(persistentName)) {
      throw new ElasticMiException(1, "Persistent Name must neither be null nor blank");
    }
  }

  @Override
  public String getAbbreviation() {
    return abbreviation.get(getContextLocale());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getPersistentName() {
    return persistentName;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getName() {
    // Unlike the other locale-free getters, this delegates to getName(Locale), so it inherits the
    // fallback to the persistent name.
    return getName(getContextLocale());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getDescription() {
    return description.get(getContextLocale());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getPluralName() {
    return pluralName.get(getContextLocale());
  }

  private static Locale getContextLocale() {
    // without a current context the placeholder locale "zz" is used
    if (ElasticMiContext.getCurrentContext() == null) {
      return new Locale("zz");
    }
    else {
      return ElasticMiContext.getCurrentContext().getCurrentLocale();
    }
  }

  /**
   * Declared abstract so that each concrete expression must define its own equality and hash code.
   */
  @Override
  public abstract boolean equals(Object obj);

  @Override
  public abstract int hashCode();

  @Override
  public String getName(Locale locale) {
    // defaultString replaces only null: a missing entry for the locale yields the persistent name,
    // but a stored empty string is returned as is.
    return StringUtils.defaultString(name.get(locale), persistentName);
  }

  @Override
  public String getAbbreviation(Locale locale) {
    return abbreviation.get(locale);
  }

  @Override
  public String getDescription(Locale locale) {
    return description.get(locale);
  }

  @Override
  public String getPluralName(Locale locale) {
    return pluralName.get(locale);
  }

}
