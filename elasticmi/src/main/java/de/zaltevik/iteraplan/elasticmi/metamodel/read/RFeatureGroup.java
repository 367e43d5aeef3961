package de.zaltevik.iteraplan.elasticmi.metamodel.read;

import java.util.List;

/**
 * A named group of the features of a structured type.
 */
public interface RFeatureGroup extends RNamedExpression {

  /**
   * Where the features of a group come from.
   */
  enum FragmentKind {
    /** the type's own features */
    SELF,
    /** features of a super class (or of the class of a role or phase) */
    INHERITED,
    /** features of a mixin */
    MIXIN
  }

  List<RPropertyExpression> getDefinedProperties();

  List<RPropertyExpression> getAllProperties();

  List<RRelationshipEndExpression> getDefinedRelationshipEnds();

  List<RRelationshipEndExpression> getAllRelationshipEnds();

  RPropertyExpression findPropertyByPersistentName(String persistentName);

  RRelationshipEndExpression findRelationshipEndByPersistentName(String persistentName);

  List<RFeatureExpression<?, ?>> getDefinedFeatures();

  List<RFeatureExpression<?, ?>> getAllFeatures();

  RFeatureExpression<?, ?> findFeatureByPersistentName(String persistentName);

  FragmentKind getKind();
}
