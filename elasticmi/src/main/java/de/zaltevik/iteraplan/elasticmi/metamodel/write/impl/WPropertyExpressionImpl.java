/*
 * Describes a feature whose type is a value type, adding uniqueness and temporality flags to the
 * bounds, defining, display and predefined settings kept by the superclass. The shorter
 * constructor delegates to the full one, and removal is routed back to the metamodel through
 * removeFrom, which asks the metamodel to delete this property.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write.impl;

import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNamedExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WValueTypeExpression;

/**
 * {@link #getType() Type} specializing implementation of {@link WFeatureExpression}.
 */
final class WPropertyExpressionImpl extends WFeatureExpressionImpl<WValueTypeExpression<?>> implements WPropertyExpression {

  private static final long serialVersionUID = 8484402217614437162L;

  private final boolean unique;
  private final boolean temporal;

  /**
   * Creates a WPropertyExpressionImpl
   */
  WPropertyExpressionImpl(String containerPersistentName,
      String persistentName,
      int lowerBound, int upperBound, boolean defining,
      boolean unique, boolean temporal, boolean suitableForDisplay, boolean predefined,
      WValueTypeExpression<?> type) {
    // The superclass holds every shared setting; only unique and temporal are stored in this
    // class.
    super(containerPersistentName, persistentName, lowerBound, upperBound, defining, suitableForDisplay, predefined, type);

    this.unique = unique;
    this.temporal = temporal;
  }

  /**
   * Creates a (non-predefined) WPropertyExpressionImpl.
   *
   * @see #WPropertyExpressionImpl(String, String, int, int, boolean, boolean, boolean, boolean, boolean, WValueTypeExpression)
   */
  WPropertyExpressionImpl(String containerPersistentName,
      String persistentName,
      int lowerBound, int upperBound, boolean defining,
      boolean unique, boolean temporal, boolean suitableForDisplay,
      WValueTypeExpression<?> type) {
    // Predefined is fixed to false here, so properties built with this constructor are never
    // marked predefined.
    this(containerPersistentName, persistentName, lowerBound, upperBound, defining, unique, temporal, suitableForDisplay, false, type);
  }

  @Override
  public boolean isUnique() {
    return unique;
  }

  @Override
  public boolean isTemporal() {
    return temporal;
  }

  @Override
  public Class<? extends WNamedExpression> getMetaType() {
    // Reports the public interface rather than this implementation class.
    return WPropertyExpression.class;
  }

  @Override
  boolean removeFrom(WMetamodelImpl metamodel) {
    // The metamodel does the deletion; its boolean result is returned unchanged.
    return metamodel.deleteProperty(this);
  }
}
