package de.zaltevik.iteraplan.elasticmi.metamodel.read;

import de.zaltevik.iteraplan.elasticmi.model.BindingSet;
import de.zaltevik.iteraplan.elasticmi.model.Model;

import java.io.Serializable;
import java.util.List;

/**
 * A relationship between two structured types, made of two relationship ends.
 */
public interface RRelationshipExpression extends Serializable {

  /**
   * @return the two ends; end 0 is held by the type that end 1 leads to
   */
  List<RRelationshipEndExpression> getRelationshipEnds();

  /**
   * @return the end, or <code>null</code>
   */
  RRelationshipEndExpression findRelationshipEndByPersistentName(String persistentName);

  /**
   * @return whether the links of this (self) relationship must not form cycles
   */
  boolean isAcyclic();

  @Deprecated
  boolean isTypeItemRelationship();

  /**
   * @return the links of the relationship in the model, oriented like end 0
   */
  BindingSet apply(Model model);
}
