/*
 * Holds the fixed metadata of a derived property, as given by each subclass's constructor, and
 * answers the property queries from it. The metadata is the bounds, the value type and the
 * defining, display, technical, unique and temporal flags. Names and texts come from the inherited
 * naming base, while evaluation is left to subclasses such as the count property. The canonic and
 * editable answers are fixed to false, and set refuses every write with an exception.
 */
package de.zaltevik.iteraplan.elasticmi.dynamic;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

/**
 * A derived property. Its values are computed, so it can not be set unless a subclass passes the
 * values on to a stored property.
 */
public abstract class DynamicPropertyImpl extends DynamicNamedImpl implements RPropertyExpression {

  private static final long             serialVersionUID = -5532226425718466212L;

  /**
   * Minimum and maximum number of values per object. The count property passes 1 and 1, and the
   * cardinality helper uses Integer.MAX_VALUE for an unlimited bound.
   */
  private final int                     lowerBound;
  private final int                     upperBound;
  private final boolean                 defining;
  private final RValueTypeExpression<?> type;
  private final boolean                 suitableForDisplay;
  private final boolean                 technical;
  private final boolean                 unique;
  private final boolean                 temporal;

  public DynamicPropertyImpl(final String persistentName, final ExpressionNaming naming, final int lowerBound, final int upperBound,
      final boolean defining, final RValueTypeExpression<?> type, final boolean suitableForDisplay, final boolean technical, final boolean unique,
      final boolean temporal) {
    super(persistentName, naming);
    this.lowerBound = lowerBound;
    this.upperBound = upperBound;
    this.defining = defining;
    this.type = type;
    this.suitableForDisplay = suitableForDisplay;
    this.technical = technical;
    this.unique = unique;
    this.temporal = temporal;
  }

  @Override
  public int getLowerBound() {
    return lowerBound;
  }

  @Override
  public int getUpperBound() {
    return upperBound;
  }

  @Override
  public RValueTypeExpression<?> getType() {
    return type;
  }

  @Override
  public boolean isSuitableForDisplay() {
    return suitableForDisplay;
  }

  @Override
  public boolean isTechnical() {
    return technical;
  }

  @Override
  public boolean isDefining() {
    return defining;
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
  public boolean isCanonic() {
    // Reported as false regardless of the constructor's flags, consistent with set, which never
    // accepts values.
    return false;
  }

  @Override
  public boolean isEditable() {
    return false;
  }

  /**
   * @throws MetamodelException
   *           (2) always: derived values can not be set
   */
  @Override
  public void set(final ElasticValue<ObjectExpression> objects, final ElasticValue<ValueExpression> value) {
    // Throws whatever objects and value are passed, including null or empty ones, because nothing
    // is checked before the throw; the message carries the persistent name.
    throw new MetamodelException(2, "The values of the derived property " + getPersistentName() + " can not be set.");
  }
}
