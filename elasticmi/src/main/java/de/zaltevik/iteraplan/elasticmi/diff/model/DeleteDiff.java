package de.zaltevik.iteraplan.elasticmi.diff.model;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;

import java.util.Set;

/**
 * An object that is gone from the right model.
 */
public interface DeleteDiff extends ObjectDiff {

  /**
   * @return the object to delete, from the left model
   */
  ObjectExpression getObjectExpression();

  /**
   * Deletes the model's object of the same type and id.
   */
  void apply(Model model);

  /**
   * @return one disconnect per relationship end over which the object was linked
   */
  Set<Disconnect> getDisconnects();

  /**
   * @return the disconnect of the end, or an empty one
   */
  Disconnect getDisconnect(RRelationshipEndExpression relationshipEnd);

  /**
   * Unlinks the object in the model; must run before {@link #apply(Model)}.
   */
  void applyDisconnect(Disconnect disconnect, Model model);
}
