package de.zaltevik.iteraplan.elasticmi.metamodel.read;

import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.math.BigInteger;
import java.util.List;

/**
 * A type of objects with features, stored (canonic) or derived.
 */
public interface RStructuredTypeExpression extends RTypeExpression<ObjectExpression> {

  /**
   * The kind of write-metamodel type a structured type was copied from.
   */
  enum OriginalWType {
    CLASS("class"), RELATIONSHIP("relationship"), ROLE("role"), PHASE("phase");

    private final String name;

    private OriginalWType(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }
  }

  List<RPropertyExpression> getDefinedProperties();

  List<RPropertyExpression> getAllProperties();

  List<RPropertyExpression> getDefiningProperties();

  List<RRelationshipEndExpression> getDefinedRelationshipEnds();

  List<RRelationshipEndExpression> getAllRelationshipEnds();

  List<RRelationshipEndExpression> getDefiningRelationshipEnds();

  List<RFeatureExpression<?, ?>> getDefinedFeatures();

  List<RFeatureExpression<?, ?>> getAllFeatures();

  List<RFeatureExpression<?, ?>> getDefiningFeatures();

  /**
   * @return the property, or <code>null</code>
   */
  RPropertyExpression findPropertyByPersistentName(String persistentName);

  /**
   * @return the relationship end, or <code>null</code>
   */
  RRelationshipEndExpression findRelationshipEndByPersistentName(String persistentName);

  /**
   * @return the feature, or <code>null</code>
   */
  RFeatureExpression<?, ?> findFeatureByPersistentName(String persistentName);

  List<RFeatureGroup> getFeatureGroups();

  RFeatureGroup getOwnedFeaturesGroup();

  OriginalWType getOriginalWType();

  /**
   * @return the objects of this type in the model
   */
  ElasticValue<ObjectExpression> apply(Model model);

  /**
   * @return whether two single objects denote the same thing in the domain (same values of the defining features)
   */
  boolean areDomainEquivalent(ElasticValue<ObjectExpression> object0, ElasticValue<ObjectExpression> object1) throws IllegalStateException;

  /**
   * @return whether this type is stored in models rather than derived
   */
  boolean isCanonic();

  /**
   * @return the canonic type this type is derived from, or this type if it is canonic
   */
  RStructuredTypeExpression getCanonicBase();

  boolean canEdit();

  boolean canCreate();

  boolean canDelete();

  ObjectExpression create(Model model);

  ObjectExpression create(Model model, BigInteger id);

  void delete(Model model, ObjectExpression objectExpression);

  /**
   * @return the text that identifies the object in the domain (the values of its defining features)
   */
  String getDomainIdentityValue(ObjectExpression objectExpression);

  /**
   * @return the text naming the features that make up {@link #getDomainIdentityValue(ObjectExpression)}
   */
  String getDomainIdentitySignature();

  /**
   * Equality as a type of the read metamodel, whatever wrappers are around it.
   */
  boolean rEquals(Object obj);

  int rHashCode();

  boolean isInstance(ObjectExpression objectExpression);
}
