/*
 * Gives the abstract value types their shared behavior. Each one reports itself as abstract, names
 * WAbstractValueTypeExpression as its meta type and serializes to its bare persistent name. Every
 * operation that needs an actual value throws a MetamodelException with code 2 and the same
 * message. Those operations are converting an object, printing a value and judging two values
 * domain-equivalent, so no value of an abstract type is ever produced or compared.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.AbstractValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RAbstractValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WAbstractValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNamedExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Set;

/**
 * Base of the abstract value types. They have no values: converting, printing and comparing values is refused.
 */
public abstract class AbstractValueTypeImpl extends ValueTypeImpl<Object> implements WAbstractValueTypeExpression, RAbstractValueTypeExpression {

  private static final long                      serialVersionUID = -6987386062567599384L;

  protected AbstractValueTypeImpl(String persistentName, Set<AbstractValueTypeExpression> superTypes) {
    super(persistentName);
  }

  @Override
  public boolean isAbstract() {
    return true;
  }

  /**
   * Any conversion this type is asked to do ends here with the exception, since no object can
   * become a value of an abstract type.
   */
  @Override
  protected Object fromObjectInternal(Object object) {
    throw new MetamodelException(2, "Abstract value types do not have values.");
  }

  @Override
  public String toString(Object value) {
    throw new MetamodelException(2, "Abstract value types do not have values.");
  }

  /**
   * Even two none values are refused rather than compared, because an abstract type has no notion
   * of equivalence.
   */
  @Override
  public boolean areDomainEquivalent(ElasticValue<ValueExpression> value0, ElasticValue<ValueExpression> value1) {
    throw new MetamodelException(2, "Abstract value types do not have values.");
  }

  @Override
  public Class<? extends WNamedExpression> getMetaType() {
    return WAbstractValueTypeExpression.class;
  }

  /**
   * The result is the persistent name whether or not inContext is set.
   */
  @Override
  public String serialize(boolean inContext) {
    return getPersistentName();
  }
}
