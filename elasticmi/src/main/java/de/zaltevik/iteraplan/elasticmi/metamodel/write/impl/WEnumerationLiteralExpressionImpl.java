/*
 * Represents one literal of an enumeration, identified by its own persistent name together with
 * that of the enumeration containing it, and carrying a display color that is never null. The
 * constructor routes the color through the setter, so a null argument falls back to the fixed
 * default.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write.impl;

import de.zaltevik.iteraplan.elasticmi.metamodel.write.WEnumerationLiteralExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNamedExpression;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.awt.Color;

class WEnumerationLiteralExpressionImpl extends WNamedExpressionImpl implements WEnumerationLiteralExpression {

  private static final long serialVersionUID = 8126482719411075024L;

  private final String      containerPersistentName;
  /**
   * The initializer is overwritten at once by the constructor through setDefaultColor.
   */
  private Color             defaultColor     = Color.decode("#d3cfd1");

  WEnumerationLiteralExpressionImpl(String containerPersistentName, String persistentName, Color defaultColor) {
    super(persistentName);
    this.containerPersistentName = containerPersistentName;
    this.setDefaultColor(defaultColor);
  }

  String getContainerPersistentName() {
    return containerPersistentName;
  }

  @Override
  public Class<? extends WNamedExpression> getMetaType() {
    return WEnumerationLiteralExpression.class;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof WEnumerationLiteralExpressionImpl)) {
      return false;
    }
    WEnumerationLiteralExpressionImpl other = (WEnumerationLiteralExpressionImpl) obj;
    // Literals with the same name in different enumerations differ, so both names must match.
    return NamedUtil.areSame(getPersistentName(), other.getPersistentName())
        && NamedUtil.areSame(getContainerPersistentName(), other.getContainerPersistentName());
  }

  @Override
  public int hashCode() {
    return getPersistentName().hashCode() ^ getContainerPersistentName().hashCode();
  }

  @Override
  public Color getDefaultColor() {
    return defaultColor;
  }

  @Override
  public void setDefaultColor(Color defaultColor) {
    // A null color is replaced by the same default the field starts with, keeping getDefaultColor
    // non-null.
    if (defaultColor != null) {
      this.defaultColor = defaultColor;
    }
    else {
      this.defaultColor = Color.decode("#d3cfd1");
    }
  }

}
