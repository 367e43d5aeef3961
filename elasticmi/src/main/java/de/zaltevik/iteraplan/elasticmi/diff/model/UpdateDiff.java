package de.zaltevik.iteraplan.elasticmi.diff.model;

import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;

import java.util.Set;

/**
 * An object whose values or links differ between the two models.
 */
public interface UpdateDiff extends ObjectDiff {

  /**
   * @return the changed object, from the right model
   */
  ObjectExpression getObjectExpression();

  Set<PropertyChange> getPropertyChanges();

  /**
   * @return one connect per relationship end that gains links
   */
  Set<Connect> getConnects();

  /**
   * @return one disconnect per relationship end that loses links
   */
  Set<Disconnect> getDisconnects();

  /**
   * Writes the change's new value into the model's object of the same type and id.
   */
  void applyPropertyChange(PropertyChange change, Model model);

  void applyConnect(Connect connect, Model model);

  void applyDisconnect(Disconnect disconnect, Model model);
}
