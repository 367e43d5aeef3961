package de.zaltevik.iteraplan.elasticmi.diff.model;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;

import java.math.BigInteger;
import java.util.Set;

/**
 * An object that is new in the right model.
 */
public interface CreateDiff extends ObjectDiff {

  /**
   * @return the object to create, from the right model
   */
  ObjectExpression getObjectExpression();

  /**
   * @return one connect per relationship end over which the new object is linked
   */
  Set<Connect> getConnects();

  /**
   * @return the connect of the end, or an empty one
   */
  Connect getConnect(RRelationshipEndExpression relationshipEnd);

  Set<PropertyInit> getPropertyInits();

  /**
   * Creates the object with its property values in the model.
   * 
   * @return the created object
   */
  ObjectExpression applyCreate(Model model);

  /**
   * Links the created object in the model; {@link #applyCreate(Model)} must have run before.
   */
  void applyConnect(Connect connect, Model model);

  /**
   * @return the id the object got in the merge target, if it was set
   */
  BigInteger getIdAfterMerge();

  void setIdAfterMerge(BigInteger idAfterMerge);
}
