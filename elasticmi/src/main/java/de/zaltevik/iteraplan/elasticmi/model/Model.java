package de.zaltevik.iteraplan.elasticmi.model;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.impl.ModelIdProvider;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * A model: the objects of the structured types of a read metamodel, their values and their links.
 */
public interface Model extends Serializable {

  ModelIdProvider getIdProvider();

  /**
   * Creates an object of the type with a new id.
   */
  ObjectExpression create(RStructuredTypeExpression type);

  /**
   * Creates an object of the type with the given id.
   */
  ObjectExpression create(RStructuredTypeExpression type, BigInteger id);

  void delete(RStructuredTypeExpression type, ObjectExpression objectExpression);

  ElasticValue<ObjectExpression> findAll(RStructuredTypeExpression type);

  /**
   * @return the object, or <code>null</code>
   */
  ObjectExpression findByTypeAndId(RStructuredTypeExpression type, BigInteger id);

  /**
   * Links the objects over the relationship end (and its opposite).
   */
  void connect(ObjectExpression from, RRelationshipEndExpression via, ObjectExpression to);

  void disconnect(ObjectExpression from, RRelationshipEndExpression via, ObjectExpression to);

  /**
   * Keeps a dynamic object under the key.
   */
  void register(DynamicObjectExpressionKey key, ObjectExpression objectExpression);

  /**
   * @return the dynamic object kept under the key, or <code>null</code>
   */
  ObjectExpression get(DynamicObjectExpressionKey key);

  /**
   * @return a deep copy of this model
   */
  Model clone();

  boolean isIdAvailable(BigInteger id);
}
