package de.zaltevik.iteraplan.elasticmi.metamodel.read;

import de.zaltevik.iteraplan.elasticmi.model.BindingSet;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

/**
 * An end of a relationship, held by one structured type and leading to another (its type).
 */
public interface RRelationshipEndExpression extends RFeatureExpression<RStructuredTypeExpression, ObjectExpression> {

  @Override
  RStructuredTypeExpression getType();

  boolean isSelfRelationship();

  /**
   * @return the other end of the relationship, held by this end's type
   */
  RRelationshipEndExpression getOpposite();

  /**
   * @return whether objects of the given type can be the origin of this end
   */
  boolean isOriginCompatibleWith(RStructuredTypeExpression type);

  @Override
  ElasticValue<ObjectExpression> apply(ObjectExpression objectExpression);

  /**
   * @return the links of this end in the model, from the holder's objects to this end's type's objects
   */
  BindingSet apply(Model model);

  /**
   * Links each of the <code>from</code> objects to each of the <code>to</code> objects over this end.
   */
  void connect(Model model, ElasticValue<ObjectExpression> from, ElasticValue<ObjectExpression> to);

  /**
   * Removes the links of each of the <code>from</code> objects to each of the <code>to</code> objects over this end.
   */
  void disconnect(Model model, ElasticValue<ObjectExpression> from, ElasticValue<ObjectExpression> to);
}
