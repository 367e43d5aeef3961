/*
 * Holds one property of a move extension together with an optional new identifier. toString prints
 * newIdentifier = property, or only the property when the identifier is null; for example, x = a
 * versus a.
 */
package de.zaltevik.iteraplan.elasticmi.iteraql2.qt.extension;

import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate.PredicateLeafProperty;

public class MoveExtensionProperty {
  private String newIdentifier;
  private PredicateLeafProperty property;

  public MoveExtensionProperty(String newIdentifier, PredicateLeafProperty property) {
    this.newIdentifier = newIdentifier;
    this.property = property;
  }

  public String getNewIdentifier() {
    return newIdentifier;
  }

  public PredicateLeafProperty getProperty() {
    return property;
  }

  @Override
  public String toString() {
    if (newIdentifier != null) {
      return newIdentifier + " = " + property.toString();
    } else {
      return property.toString();
    }
  }
}
