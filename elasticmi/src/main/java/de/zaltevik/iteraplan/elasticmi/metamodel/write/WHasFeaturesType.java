package de.zaltevik.iteraplan.elasticmi.metamodel.write;

import java.util.List;

/**
 * Write model for types having features.
 */
public interface WHasFeaturesType {

   /**
    * Returns a list of all non-relationship features, the so-called properties, defined on this type.
    */
   List<WPropertyExpression> getDefinedProperties();

   /**
    * Returns a list of all non-relationship features, the so-called properties, available on this type and all its supertypes.
    */
   List<WPropertyExpression> getAllProperties();

   /**
    * Returns a list of all relationship ends (sides) defined on this type.
    */
   List<WRelationshipEndExpression> getDefinedRelationshipEnds();

   /**
    * Returns a list of all relationship ends (sides) available on this type, including those available on super types.
    */
   List<WRelationshipEndExpression> getAllRelationshipEnds();

   WPropertyExpression findPropertyByPersistentName(String propertyPN);

   WRelationshipEndExpression findRelationshipEndByPersistentName(String relationshipEndPN);

   /**
    * Returns a list of defined features, both properties and relationship ends.
    */
   List<WFeatureExpression<?>> getDefinedFeatures();

   /**
    * Returns a list of all features, both properties and relationship ends and both defined on this type and its supertypes/mixins.
    */
   List<WFeatureExpression<?>> getAllFeatures();

   /**
    * Searches by persistent name across both properties and relationship ends, the union that
    * getDefinedFeatures and getAllFeatures describe.
    */
   WFeatureExpression<?> findFeatureByPersistentName(String persistentName);

   /**
    * Bounds follow WFeatureExpression: lower non-negative, upper above 0 or UNLIMITED. temporal is
    * what WPropertyExpression.isTemporal reports.
    */
   WPropertyExpression createProperty(String persistentName, int lowerBound, int upperBound, boolean defining, boolean unique, boolean temporal,
           boolean suitableForDisplay, WValueTypeExpression<?> valueType);

}
