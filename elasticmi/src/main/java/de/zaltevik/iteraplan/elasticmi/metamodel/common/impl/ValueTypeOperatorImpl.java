package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNamedExpression;

import java.lang.reflect.Method;

/**
 * Abstract super class for all operators working on atomic data types.
 */
public abstract class ValueTypeOperatorImpl extends NamedExpressionImpl implements ValueTypeOperatorExpression {

  private static final long serialVersionUID = 3636665536641780674L;

  private final String      messageKeyIdentifier;
  private final boolean     needsBracketing;

  /**
   * The incarnation of the {@link ValueTypeOperatorImpl} is a concrete method of a concrete object.
   * This reference is needed when accessing that method.
   */
  private final Object      holdingObject;

  /**
   * The incarnation of the {@link ValueTypeOperatorImpl} is a concrete method of a concrete object.
   * This reference is needed when accessing that method.
   */
  private final Method      implementingMethod;

  /**
   * Create a new operator with a given persistent name, message key, and the signum of the implementation.
   * 
   * @param persistentName
   *          the desired persistent name
   * @param messageKeyIdenfifier
   *          the message key identifier of this operator
   * @param holdingObject
   *          the object on which the {@link #implementingMethod} is to be invoked
   * @param implementingMethod
   *          a reflect-method representing the method implementing this operator. Its signum needs to fit the signum of this operator
   * @param needsBracketing
   *          indicates whether this op needs to be inserted using outer brackets in an operator+args+ construct. e.g. for {@code .mult} the parameter would be {@code true}.
   */
  protected ValueTypeOperatorImpl(String persistentName, String messageKeyIdenfifier, Object holdingObject, Method implementingMethod,
      boolean needsBracketing) {
    // Stores the method together with the object it is invoked on, since a reflective call needs
    // both. Nothing here checks that they match.
    super(persistentName);
    this.messageKeyIdentifier = messageKeyIdenfifier;
    this.needsBracketing = needsBracketing;
    this.holdingObject = holdingObject;
    this.implementingMethod = implementingMethod;
  }

  protected String getMessageKeyIdentifier() {
    return messageKeyIdentifier;
  }

  protected Object getHoldingObject() {
    return holdingObject;
  }

  protected Method getImplementingMethod() {
    return implementingMethod;
  }

  @Override
  public Class<? extends WNamedExpression> getMetaType() {
    // Every operator reports this one meta type, whatever its concrete subclass.
    return ValueTypeOperatorExpression.class;
  }
  
  @Override
  public boolean serializationNeendsValueEnclosing() {
    // True means serialization wraps the operator's arguments in outer brackets, as for ".mult".
    return needsBracketing;
  }

}
