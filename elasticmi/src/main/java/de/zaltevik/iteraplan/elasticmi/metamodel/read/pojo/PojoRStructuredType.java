package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureGroup;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureGroup.FragmentKind;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.DomainIdentitySignatureProjection;
import de.zaltevik.iteraplan.elasticmi.util.DomainIdentityValueProjection;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;
import de.zaltevik.iteraplan.elasticmi.util.I18nString;

import java.math.BigInteger;
import java.util.Collections;
import java.util.List;

/**
 * A structured type of a pojo metamodel. Its features sit in feature groups: first its own (SELF) group, named like the
 * type and created with it, then the groups added later (INHERITED, MIXIN). The defined features are those of the own
 * group, all features those of every group. The type is canonic: its objects are stored in the model.
 */
class PojoRStructuredType extends PojoRTypeExpression<ObjectExpression> implements RStructuredTypeExpression {
  private static final long             serialVersionUID = -4427802289839211612L;

  private final OriginalWType           originalWType;
  private final boolean                 canEdit;
  private final boolean                 canCreate;
  private final boolean                 canDelete;
  private final List<PojoRFeatureGroup> featureGroups    = Lists.newArrayList();

  /**
   * A type that may be edited, created and deleted.
   */
  PojoRStructuredType(OriginalWType originalWType, String persistentName, I18nString names, I18nString abbreviations, I18nString descriptions,
      I18nString pluralNames) {
    this(null, originalWType, persistentName, names, abbreviations, descriptions, pluralNames, true, true, true);
  }

  /**
   * @param base
   *          the type this one is a copy of, or <code>null</code>. It is not kept: a copy stands for the same stored type
   *          (types are told apart by persistent name), so it is its own canonic base.
   */
  PojoRStructuredType(PojoRStructuredType base, OriginalWType originalWType, String persistentName, I18nString names, I18nString abbreviations,
      I18nString descriptions, I18nString pluralNames, boolean canEdit, boolean canCreate, boolean canDelete) {
    super(persistentName, names, abbreviations, descriptions, pluralNames);
    this.originalWType = originalWType;
    this.canEdit = canEdit;
    this.canCreate = canCreate;
    this.canDelete = canDelete;
    featureGroups.add(new PojoRFeatureGroup(persistentName, names, abbreviations, descriptions, pluralNames, FragmentKind.SELF));
  }

  void add(PojoRFeatureGroup featureGroup) {
    featureGroups.add(featureGroup);
  }

  /**
   * @return the feature groups, the own group first
   */
  List<PojoRFeatureGroup> pojoRFeatureGroups() {
    return Collections.unmodifiableList(featureGroups);
  }

  @Override
  public PojoRFeatureGroup getOwnedFeaturesGroup() {
    return featureGroups.get(0);
  }

  @Override
  public List<RFeatureGroup> getFeatureGroups() {
    return Collections.<RFeatureGroup> unmodifiableList(Lists.newArrayList(featureGroups));
  }

  @Override
  public OriginalWType getOriginalWType() {
    return originalWType;
  }

  @Override
  public List<RPropertyExpression> getDefinedProperties() {
    return getOwnedFeaturesGroup().getDefinedProperties();
  }

  @Override
  public List<RPropertyExpression> getAllProperties() {
    List<RPropertyExpression> properties = Lists.newArrayList();
    for (PojoRFeatureGroup group : featureGroups) {
      properties.addAll(group.getAllProperties());
    }
    return properties;
  }

  @Override
  public List<RPropertyExpression> getDefiningProperties() {
    return defining(getAllProperties());
  }

  @Override
  public List<RRelationshipEndExpression> getDefinedRelationshipEnds() {
    return getOwnedFeaturesGroup().getDefinedRelationshipEnds();
  }

  @Override
  public List<RRelationshipEndExpression> getAllRelationshipEnds() {
    List<RRelationshipEndExpression> ends = Lists.newArrayList();
    for (PojoRFeatureGroup group : featureGroups) {
      ends.addAll(group.getAllRelationshipEnds());
    }
    return ends;
  }

  @Override
  public List<RRelationshipEndExpression> getDefiningRelationshipEnds() {
    return defining(getAllRelationshipEnds());
  }

  @Override
  public List<RFeatureExpression<?, ?>> getDefinedFeatures() {
    return getOwnedFeaturesGroup().getDefinedFeatures();
  }

  /**
   * Properties first, then relationship ends.
   */
  @Override
  public List<RFeatureExpression<?, ?>> getAllFeatures() {
    List<RFeatureExpression<?, ?>> features = Lists.newArrayList();
    features.addAll(getAllProperties());
    features.addAll(getAllRelationshipEnds());
    return features;
  }

  @Override
  public List<RFeatureExpression<?, ?>> getDefiningFeatures() {
    return defining(getAllFeatures());
  }

  private static <F extends RFeatureExpression<?, ?>> List<F> defining(List<F> features) {
    List<F> result = Lists.newArrayList();
    for (F feature : features) {
      if (feature.isDefining()) {
        result.add(feature);
      }
    }
    return result;
  }

  @Override
  public RPropertyExpression findPropertyByPersistentName(String persistentName) {
    return PojoRFeatureGroup.find(getAllProperties(), persistentName);
  }

  @Override
  public RRelationshipEndExpression findRelationshipEndByPersistentName(String persistentName) {
    return PojoRFeatureGroup.find(getAllRelationshipEnds(), persistentName);
  }

  /**
   * A property wins over a relationship end of the same persistent name.
   */
  @Override
  public RFeatureExpression<?, ?> findFeatureByPersistentName(String persistentName) {
    return PojoRFeatureGroup.find(getAllFeatures(), persistentName);
  }

  @Override
  public ElasticValue<ObjectExpression> apply(Model model) {
    return model.findAll(this);
  }

  /**
   * Two single objects are equivalent when their domain identities (the values of the defining features) are equal.
   * 
   * @throws IllegalStateException
   *           if either value is not exactly one object
   */
  @Override
  public boolean areDomainEquivalent(ElasticValue<ObjectExpression> object0, ElasticValue<ObjectExpression> object1) {
    if (!object0.isOne() || !object1.isOne()) {
      throw new IllegalStateException("multiplicity of objects to be checked for domain equivalence must be exactly one");
    }
    return getDomainIdentityValue(object0.getOne()).equals(getDomainIdentityValue(object1.getOne()));
  }

  @Override
  public boolean isCanonic() {
    return true;
  }

  @Override
  public RStructuredTypeExpression getCanonicBase() {
    return this;
  }

  @Override
  public boolean canEdit() {
    return canEdit;
  }

  @Override
  public boolean canCreate() {
    return canCreate;
  }

  @Override
  public boolean canDelete() {
    return canDelete;
  }

  @Override
  public ObjectExpression create(Model model) {
    return model.create(this);
  }

  @Override
  public ObjectExpression create(Model model, BigInteger id) {
    return model.create(this, id);
  }

  @Override
  public void delete(Model model, ObjectExpression objectExpression) {
    model.delete(this, objectExpression);
  }

  @Override
  public String getDomainIdentityValue(ObjectExpression objectExpression) {
    return new DomainIdentityValueProjection(this).apply(objectExpression);
  }

  @Override
  public String getDomainIdentitySignature() {
    return DomainIdentitySignatureProjection.INSTANCE.apply(this);
  }

  @Override
  public boolean rEquals(Object obj) {
    return equals(obj);
  }

  @Override
  public int rHashCode() {
    return hashCode();
  }

  @Override
  public boolean isInstance(ObjectExpression objectExpression) {
    return objectExpression != null && apply(objectExpression.getModel()).getMany().contains(objectExpression);
  }

  @Override
  public String toString() {
    return getPersistentName() + "{" + RStructuredTypeExpression.class.getSimpleName() + "}"; //$NON-NLS-1$ //$NON-NLS-2$
  }
}
