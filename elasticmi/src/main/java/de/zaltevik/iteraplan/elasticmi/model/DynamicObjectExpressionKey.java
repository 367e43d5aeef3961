package de.zaltevik.iteraplan.elasticmi.model;

import java.io.Serializable;

/**
 * The key under which a model keeps a dynamic (derived) object, see {@link Model#register(DynamicObjectExpressionKey, ObjectExpression)}.
 * Keys are compared with equals, which each subclass defines.
 */
public abstract class DynamicObjectExpressionKey implements Serializable {

  private static final long serialVersionUID = -3391250880934711624L;

  @Override
  public abstract boolean equals(Object obj);

  @Override
  public abstract int hashCode();
}
