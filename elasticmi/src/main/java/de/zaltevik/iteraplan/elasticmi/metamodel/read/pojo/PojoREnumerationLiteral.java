package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.REnumerationLiteralExpression;
import de.zaltevik.iteraplan.elasticmi.util.I18nString;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.awt.Color;

/**
 * A literal of an enumeration of a pojo metamodel. Literals are equal when they have the same persistent name and
 * belong to enumerations of the same persistent name.
 */
class PojoREnumerationLiteral extends PojoRNamedExpression implements REnumerationLiteralExpression {
  private static final long serialVersionUID = 4695963016575218553L;

  /** The color of literals created without one, as in the write metamodel. */
  private static final Color DEFAULT_COLOR    = Color.decode("#d3cfd1"); //$NON-NLS-1$

  private final String      enumerationPersistentName;
  private final Color       defaultColor;

  /**
   * @param defaultColor
   *          the color, or <code>null</code> for the default one
   */
  PojoREnumerationLiteral(String enumerationPersistentName, String persistentName, I18nString names, I18nString abbreviations,
      I18nString descriptions, I18nString pluralNames, Color defaultColor) {
    super(persistentName, names, abbreviations, descriptions, pluralNames);
    this.enumerationPersistentName = enumerationPersistentName;
    this.defaultColor = defaultColor == null ? DEFAULT_COLOR : defaultColor;
  }

  @Override
  public Color getDefaultColor() {
    return defaultColor;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof PojoREnumerationLiteral)) {
      return false;
    }
    PojoREnumerationLiteral other = (PojoREnumerationLiteral) obj;
    return NamedUtil.areSame(getPersistentName(), other.getPersistentName())
        && NamedUtil.areSame(enumerationPersistentName, other.enumerationPersistentName);
  }

  @Override
  public int hashCode() {
    return NamedUtil.normalize(getPersistentName()).hashCode() ^ NamedUtil.normalize(enumerationPersistentName).hashCode();
  }

  @Override
  public String toString() {
    return getPersistentName();
  }
}
