package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.abstractvt;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.AbstractValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.FiniteValueType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.AbstractValueTypeImpl;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;

import java.util.List;
import java.util.Set;

/**
 * Implementation of the superclass for abstract value types with specified level of measurement {@link FiniteValueType}.
 * 
 */
public class FiniteAbstractValueType extends AbstractValueTypeImpl implements FiniteValueType<Object> {

  private static final long   serialVersionUID                          = 3970736689428208599L;
  /**
   * Persistent name under which this abstract type is known.
   */
  public static final String  FINITE_ABSTRACT_VALUE_TYPE_PERSISTENT_NAME = "finite";

  /**
   * Create a new <code>finite</code> abstract value type.
   * 
   * @param collection the super types belonging to the newly to be created set.
   */
  public FiniteAbstractValueType(Set<AbstractValueTypeExpression> collection) {
    super(FINITE_ABSTRACT_VALUE_TYPE_PERSISTENT_NAME, collection);
  }

  @Override
  public List<Object> getValues() {
    // Throws instead of returning an empty list, because abstract types have no values to list.
    throw new MetamodelException(2, "Abstract value types have no values.");
  }

  @Override
  public boolean isLevelOfMeasurementFor(ValueTypeExpression<?> vte) {
    // This class implements FiniteValueType itself, so it also matches itself.
    return vte instanceof FiniteValueType;
  }

  @Override
  protected ValueExpression normalizeInternal(ValueExpression ve) {
    // Makes normalize throw at the first element of a valid value. Invalid or empty input returns
    // without calling this.
    throw new MetamodelException(2, "Abstract value types do not have values.");
  }
  
}
