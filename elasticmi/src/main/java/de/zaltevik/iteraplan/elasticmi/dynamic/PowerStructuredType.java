/*
 * Models the power set of a base structured type as a derived, read-only type with one instance
 * per model. The constructor fixes five properties and one relationship end, and every feature
 * lookup, filter and the owned feature group work from those. apply is the way to instances: it
 * looks up a PowerObjectExpression registered in the model under a key built from the base type's
 * persistent name, creating and registering one on first use, so later calls and isInstance see
 * that same object. Naming, equality and serialization derive from the base type; create and
 * delete throw.
 */
package de.zaltevik.iteraplan.elasticmi.dynamic;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic.AtomicDataType;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureGroup;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.DomainIdentitySignatureProjection;
import de.zaltevik.iteraplan.elasticmi.util.DomainIdentityValueProjection;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * A dynamically defined StructuredType used for dynamic representation of power-sets of regular structured types.
 * 
 */
public class PowerStructuredType extends DynamicNamedImpl implements RStructuredTypeExpression {

  private static final long                      serialVersionUID    = -1667932539220128898L;

  /**
   * Serves as the operator name for this type's naming and is folded into hashCode.
   */
  protected final static String                  OPERATOR_IDENTIFIER = "power";

  private final RStructuredTypeExpression        baseType;
  /**
   * Captured once at construction and handed to every instance apply creates, so it marks the
   * type's creation rather than the instance's.
   */
  private final Date                             lastModificationDate;

  /**
   * Created in the constructor with this type as argument; it is the only relationship end this
   * type reports.
   */
  private RRelationshipEndExpression             powerOfRelEnd       = null;

  /**
   * A hash set, so the order of the property lists returned below is not fixed.
   */
  private Set<RPropertyExpression>               properties;

  /**
   * Built lazily by getOwnedFeaturesGroup and reused afterwards.
   */
  private RFeatureGroup                          ownedFeatureGroup   = null;

  public PowerStructuredType(RStructuredTypeExpression baseType) {
    // The persistent name is the full serialization; for example, a base serializing to X gives
    // X.power().
    super(serializeInternal(false, baseType),
        new OperatorExpressionNaming(OPERATOR_IDENTIFIER));
    this.baseType = baseType;
    this.lastModificationDate = new Date();
    // initialize relationship end
    this.powerOfRelEnd = new PowerFromRelationshipEnd(this);

    // define common properties id, lastModificationTime, lastModificationUser
    this.properties = Sets.newHashSet();
    // Arguments after the name are lower bound, upper bound, defining, value type, suitable for
    // display, technical and unique, in the order of PropertyInPowerStructuredType's constructor.
    // id is mandatory and single-valued; the two modification properties are optional.
    this.properties
        .add(new PropertyInPowerStructuredType("id", 1, 1, false, AtomicDataType.INTEGER
            .type(), true, false, true));
    this.properties.add(new PropertyInPowerStructuredType("lastModificationTime", 0, 1, false,
        AtomicDataType.DATE_TIME.type(), true, false, true));
    this.properties.add(new PropertyInPowerStructuredType("lastModificationUser", 0, 1, false,
        AtomicDataType.STRING.type(), true, false, true));
    
    // define properties name and description
    this.properties.add(new PropertyInPowerStructuredType("name"       , 1, 1, true, AtomicDataType.STRING.type(), true, false, true));
    // The name property just above is the only one created with defining true, so
    // getDefiningProperties returns only name, and domain equivalence compares names alone.
    this.properties.add(new PropertyInPowerStructuredType("description", 0, 1, false, AtomicDataType.STRING.type(), true, false, true));
    
  }

  RStructuredTypeExpression getBaseType() {
    return baseType;
  }

  PowerObjectExpression.PowerObjectExpressionKey getPowerObjectExpressionKey() {
    // Builds a new key on each call; because keys compare by name, repeated lookups in the model
    // still match.
    return new PowerObjectExpression.PowerObjectExpressionKey(getBaseType().getPersistentName());
  }

  @Override
  public List<RPropertyExpression> getDefinedProperties() {
    // Copies the set into a new list on each call, so callers may change the result without
    // affecting the type.
    return Lists.newArrayList(properties);
  }

  @Override
  public List<RPropertyExpression> getAllProperties() {
    return getDefinedProperties();
  }

  @Override
  public List<RRelationshipEndExpression> getDefinedRelationshipEnds() {
    List<RRelationshipEndExpression> relEnds = Lists.newArrayList();
    // Always exactly one end, the power-from end created in the constructor.
    relEnds.add(powerOfRelEnd);
    return relEnds;
  }

  @Override
  public List<RRelationshipEndExpression> getAllRelationshipEnds() {
    return getDefinedRelationshipEnds();
  }

  @Override
  public RPropertyExpression findPropertyByPersistentName(String persistentName) {
    // Linear scan with exact, case-sensitive string comparison; returns null when nothing matches.
    for (RPropertyExpression prop : getAllProperties()) {
      if (prop.getPersistentName().equals(persistentName)) {
        return prop;
      }
    }
    return null;
  }

  @Override
  public RRelationshipEndExpression findRelationshipEndByPersistentName(String persistentName) {
    // Only the power-from end's fixed name matches; every other name yields null.
    return PowerFromRelationshipEnd.POWER_FROM_RELATIONSHIP_END.equals(persistentName) ? powerOfRelEnd : null;
  }

  @Override
  public List<RFeatureExpression<?, ?>> getDefinedFeatures() {
    List<RFeatureExpression<?, ?>> features = Lists.newArrayList();
    // Properties come first, then the single relationship end.
    features.addAll(getDefinedProperties());
    features.addAll(getDefinedRelationshipEnds());
    return features;
  }

  @Override
  public List<RFeatureExpression<?, ?>> getAllFeatures() {
    return getDefinedFeatures();
  }

  @Override
  public RFeatureExpression<?, ?> findFeatureByPersistentName(String persistentName) {
    for (RFeatureExpression<?, ?> feature : getAllFeatures()) {
      if (feature.getPersistentName().equals(persistentName)) {
        return feature;
      }
    }
    return null;
  }

  @Override
  public String serialize(boolean suppressOptionalBraces) {
    return serializeInternal(suppressOptionalBraces, baseType);
  }

  private static String serializeInternal(boolean suppressOptionalBraces,
      RStructuredTypeExpression baseType) {
    // With suppressOptionalBraces the base type is left out entirely and only ".power()" remains;
    // otherwise the base is serialized with braces kept and the suffix is appended.
    return suppressOptionalBraces ? ".power()" : baseType.serialize(false) + ".power()";
  }

  @Override
  @Nullable
  public ElasticValue<ObjectExpression> apply(@Nullable Model input) {
    Set<ObjectExpression> result = Sets.newHashSet();
    // An instance already registered under this base type's key is returned as is, so a model
    // holds one power instance per base persistent name.
    if (input.get(getPowerObjectExpressionKey()) != null) {
      result.add(input.get(getPowerObjectExpressionKey()));
    } else {
      // First use in this model: take a fresh id from the model's id provider, attribute the
      // object to "elasticMI_core" with this type's creation date, and register it so the next
      // call takes the branch above.
      ObjectExpression oe = new PowerObjectExpression(input, this, input.getIdProvider().getId(),
          "elasticMI_core", lastModificationDate);
      result.add(oe);
      input.register(getPowerObjectExpressionKey(), oe);
    }
    // The set holds exactly one object in both branches.
    return ElasticValue.many(result);
  }

  @Override
  public List<RFeatureGroup> getFeatureGroups() {
    List<RFeatureGroup> result = Lists.newArrayList();
    result.add(getOwnedFeaturesGroup());
    return result;
  }

  @Override
  public RFeatureGroup getOwnedFeaturesGroup() {
    // Created on first request and cached, so every later call returns the same group.
    if (ownedFeatureGroup == null) {
      ownedFeatureGroup = new OwnedFeaturesGroupInPowerStructuredType(getPersistentName(),
          OPERATOR_IDENTIFIER);
    }
    return ownedFeatureGroup;
  }

  public OriginalWType getOriginalWType() {
    return OriginalWType.CLASS;
  }

  public boolean canEdit() {
    return false;
  } // not supported by now TODO review

  public boolean canCreate() {
    return true;
  }

  public boolean canDelete() {
    return false;
  } // not supported by now TODO review

  /**
   * The fixed properties of a power type. Applying one to an object reads it through getValues, so
   * on a power instance id and the modification data come from that instance's fields.
   */
  static class PropertyInPowerStructuredType extends DynamicPropertyImpl implements RPropertyExpression {
    private static final long serialVersionUID = -2073895457460644293L;

    private PropertyInPowerStructuredType(String persistentName, int lower, int upper, boolean defining,
        RValueTypeExpression<?> type, boolean suitableForDisplay, boolean technical, boolean unique) {
      super(persistentName, new OperatorExpressionNaming(persistentName), lower, upper, defining, type, suitableForDisplay, technical, unique, false);
    }

    @Override
    public String serialize(boolean suppressOptionalBraces) {
      // Serializes as the bare persistent name, for example name.
      return getPersistentName();
    }

    @Override
    @Nullable
    public ElasticValue<ValueExpression> apply(@Nullable ObjectExpression input) {
      return input.getValues(this);
    }
  }

  public String getAbbreviation(Locale locale) {
    return formatName(locale, baseType.getAbbreviation(locale));
  }

  public String getDescription(Locale locale) {
    return formatDescription(locale, baseType.getName(locale));
  }

  public String getName(Locale locale) {
    return formatName(locale, baseType.getName(locale));
  }

  public String getPluralName(Locale locale) {
    return formatName(locale, baseType.getPluralName(locale));
  }

  @Override
  public boolean equals(Object obj) {
    // Two power types are equal when their base types are equal; the hash is built from the base
    // type's persistent name.
    if (!(obj instanceof PowerStructuredType)) {
      return false;
    }
    PowerStructuredType other = (PowerStructuredType) obj;
    return this.baseType.equals(other.baseType);
  }

  @Override
  public int hashCode() {
    return OPERATOR_IDENTIFIER.hashCode() + this.baseType.getPersistentName().hashCode();
  }

  public boolean rEquals(Object obj) {
    return equals(obj);
  }

  public int rHashCode() {
    return hashCode();
  }

  /**
   * A feature group view whose every lookup delegates to the enclosing power type, so it reports
   * the same properties and relationship end.
   */
  class OwnedFeaturesGroupInPowerStructuredType extends DynamicNamedImpl implements RFeatureGroup {

    private static final long serialVersionUID = -4188243698186528555L;

    protected OwnedFeaturesGroupInPowerStructuredType(String persistentName, String operatorEntityIdentifier) {
      // Naming is taken from the enclosing power type.
      super(persistentName, new BaseExpressionNaming(PowerStructuredType.this));
    }

    @Override
    public List<RPropertyExpression> getDefinedProperties() {
      return PowerStructuredType.this.getDefinedProperties();
    }

    @Override
    public List<RPropertyExpression> getAllProperties() {
      return PowerStructuredType.this.getAllProperties();
    }

    @Override
    public List<RRelationshipEndExpression> getDefinedRelationshipEnds() {
      return PowerStructuredType.this.getDefinedRelationshipEnds();
    }

    @Override
    public List<RRelationshipEndExpression> getAllRelationshipEnds() {
      return PowerStructuredType.this.getAllRelationshipEnds();
    }

    @Override
    public RPropertyExpression findPropertyByPersistentName(String persistentName) {
      return PowerStructuredType.this.findPropertyByPersistentName(persistentName);
    }

    @Override
    public RRelationshipEndExpression findRelationshipEndByPersistentName(String persistentName) {
      return PowerStructuredType.this.findRelationshipEndByPersistentName(persistentName);
    }

    @Override
    public List<RFeatureExpression<?, ?>> getDefinedFeatures() {
      return PowerStructuredType.this.getDefinedFeatures();
    }

    @Override
    public List<RFeatureExpression<?, ?>> getAllFeatures() {
      return PowerStructuredType.this.getAllFeatures();
    }

    @Override
    public RFeatureExpression<?, ?> findFeatureByPersistentName(String persistentName) {
      return PowerStructuredType.this.findFeatureByPersistentName(persistentName);
    }

    @Override
    public FragmentKind getKind() {
      return FragmentKind.SELF;
    }

  }

  @Override
  public List<RFeatureExpression<?, ?>> getDefiningFeatures() {
    List<RFeatureExpression<?, ?>> result = Lists.newArrayList();
    // Keeps only features flagged defining, in getAllFeatures order.
    for (RFeatureExpression<?, ?> feature : getAllFeatures()) {
      if (feature.isDefining()) {
        result.add(feature);
      }
    }
    return result;
  }

  @Override
  public List<RPropertyExpression> getDefiningProperties() {
    List<RPropertyExpression> result = Lists.newArrayList();
    for (RPropertyExpression feature : getAllProperties()) {
      if (feature.isDefining()) {
        result.add(feature);
      }
    }
    return result;
  }

  @Override
  public List<RRelationshipEndExpression> getDefiningRelationshipEnds() {
    List<RRelationshipEndExpression> result = Lists.newArrayList();
    for (RRelationshipEndExpression feature : getAllRelationshipEnds()) {
      if (feature.isDefining()) {
        result.add(feature);
      }
    }
    return result;
  }

  @Override
  public boolean areDomainEquivalent(ElasticValue<ObjectExpression> o1, ElasticValue<ObjectExpression> o2) {
    // Both sides must hold exactly one object; otherwise IllegalArgumentException is thrown.
    if (o1.isOne() && o2.isOne()) {
      boolean result = true;
      ObjectExpression oe1 = o1.getOne(), oe2 = o2.getOne();
      for (RPropertyExpression prop : getDefiningProperties()) {
        // ANDs the type-level domain equivalence of each defining property's values; &= still
        // evaluates every property. With the constructor's properties this compares name alone,
        // and an empty defining list would give true.
        result &= prop.getType().areDomainEquivalent(prop.apply(oe1), prop.apply(oe2));
      }
      return result;
    } else {
      throw new IllegalArgumentException(
          "multiplicity of values to be checked for domain equivalence must be exactly one");
    }

  }

  @Override
  public boolean isCanonic() {
    return false;
  }

  @Override
  public ObjectExpression create(Model inThisModel) {
    // Instances come only from apply; direct creation and deletion throw ElasticMiException with
    // code 3.
    throw new ElasticMiException(3);
  }

  @Override
  public ObjectExpression create(Model inThisModel, BigInteger withGivenId) {
    throw new ElasticMiException(3);
  }

  @Override
  public void delete(Model inThisModel, ObjectExpression objectExpression) {
    throw new ElasticMiException(3);
  }

  @Override
  public RStructuredTypeExpression getCanonicBase() {
    // Returns null, matching isCanonic returning false.
    return null;
  }

  @Override
  public String getDomainIdentityValue(ObjectExpression object) {
    return new DomainIdentityValueProjection(this).apply(object);
  }

  @Override
  public String getDomainIdentitySignature() {
    return DomainIdentitySignatureProjection.INSTANCE.apply(this);
  }
  
  @Override
  public boolean isInstance(ObjectExpression object) {
    // Null is never an instance.
    if (object == null) {
      return false;
    }
    // Applying the type to the object's model creates the power instance there if absent, then
    // tests membership, so only that one registered object counts.
    return apply(object.getModel()).getMany().contains(object);
  }
}
