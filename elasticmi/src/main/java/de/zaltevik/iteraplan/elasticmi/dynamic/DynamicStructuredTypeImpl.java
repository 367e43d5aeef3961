/*
 * Presents a base structured type through a modified view: every feature list, feature lookup and
 * feature group is read from the base type and passed through wrap hooks, which may replace a
 * feature or drop it by returning null. Permission checks, the original type and the canonic base
 * come from the base type unchanged. Create and delete go to the base type only after this view's
 * own canCreate or canDelete allows it. Feature groups are rebuilt by an inner class that calls
 * the same wrap hooks, so groups and the type show the same features, and instance checks evaluate
 * this type on the object's model.
 */
package de.zaltevik.iteraplan.elasticmi.dynamic;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiSecurityException;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureGroup;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.DomainIdentitySignatureProjection;
import de.zaltevik.iteraplan.elasticmi.util.DomainIdentityValueProjection;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.math.BigInteger;
import java.util.List;

/**
 * An {@link RStructuredTypeExpression} with modified feature sets (e.g., the structured type is broadened or narrowed).
 * It is implemented as a delegate wrapping a base type.
 *
 */
public abstract class DynamicStructuredTypeImpl extends DynamicNamedImpl implements RStructuredTypeExpression {

  private static final long     serialVersionUID = 9163849974778898523L;
  /**
   * The wrapped type; all reads and writes are forwarded to it, and it is not replaced after
   * construction.
   */
  private final RStructuredTypeExpression baseType;

  public DynamicStructuredTypeImpl(final String persistentName, final ExpressionNaming naming, final RStructuredTypeExpression baseType) {
    super(persistentName, naming);
    this.baseType = baseType;
  }

  protected RStructuredTypeExpression getBaseType() {
    return baseType;
  }

  /**
   * Subclass hook mapping one relationship end of the base type to the end this view exposes;
   * returning null hides the end. The find methods pass null straight in when the base type has no
   * end of that name, so implementations must accept null.
   */
  protected abstract RRelationshipEndExpression wrap(RRelationshipEndExpression baseRelEnd);

  /**
   * Wraps each end in order into a fresh list and skips null results, so the list may be shorter
   * than the input; e.g. three base ends of which wrap hides one give a list of two.
   */
  List<RRelationshipEndExpression> wrapRelEnds(final List<RRelationshipEndExpression> relEnds) {
    List<RRelationshipEndExpression> wrappedRelEnds = Lists.newArrayList();
    for (RRelationshipEndExpression baseRelEnd : relEnds) {
      RRelationshipEndExpression wrapped = wrap(baseRelEnd);
      if (wrapped != null) {
        wrappedRelEnds.add(wrapped);
      }
    }
    return wrappedRelEnds;
  }

  /**
   * Default property hook passes the base property through unchanged, including null from a failed
   * lookup; subclasses override it to hide or replace properties.
   */
  protected RPropertyExpression wrap(final RPropertyExpression baseProperty) {
    return baseProperty;
  }

  /**
   * Same filtering as wrapRelEnds but for properties: order is kept and null results are left out.
   */
  List<RPropertyExpression> wrapProperties(final List<RPropertyExpression> properties) {
    List<RPropertyExpression> wrappedProperties = Lists.newArrayList();
    for (RPropertyExpression baseProperty : properties) {
      RPropertyExpression wrapped = wrap(baseProperty);
      if (wrapped != null) {
        wrappedProperties.add(wrapped);
      }
    }
    return wrappedProperties;
  }

  /**
   * Final, so the defining features are always the wrapped defining properties followed by the
   * wrapped defining relationship ends, each built by the overridable getters below.
   */
  @Override
  public final List<RFeatureExpression<?, ?>> getDefiningFeatures() {
    List<RFeatureExpression<?, ?>> definingFeatures = Lists.newArrayList();
    definingFeatures.addAll(getDefiningProperties());
    definingFeatures.addAll(getDefiningRelationshipEnds());
    return definingFeatures;
  }

  @Override
  public List<RPropertyExpression> getDefiningProperties() {
    return wrapProperties(baseType.getDefiningProperties());
  }

  @Override
  public List<RRelationshipEndExpression> getDefiningRelationshipEnds() {
    return wrapRelEnds(baseType.getDefiningRelationshipEnds());
  }

  @Override
  public List<RPropertyExpression> getDefinedProperties() {
    return wrapProperties(baseType.getDefinedProperties());
  }

  @Override
  public List<RPropertyExpression> getAllProperties() {
    return wrapProperties(baseType.getAllProperties());
  }

  @Override
  public List<RRelationshipEndExpression> getDefinedRelationshipEnds() {
    return wrapRelEnds(baseType.getDefinedRelationshipEnds());
  }

  @Override
  public List<RRelationshipEndExpression> getAllRelationshipEnds() {
    return wrapRelEnds(baseType.getAllRelationshipEnds());
  }

  /**
   * Returns null when the base has no such property, since the default hook passes null through.
   */
  @Override
  public RPropertyExpression findPropertyByPersistentName(final String persistentName) {
    return wrap(baseType.findPropertyByPersistentName(persistentName));
  }

  @Override
  public RRelationshipEndExpression findRelationshipEndByPersistentName(final String persistentName) {
    return wrap(baseType.findRelationshipEndByPersistentName(persistentName));
  }

  @Override
  public List<RFeatureExpression<?, ?>> getDefinedFeatures() {
    List<RFeatureExpression<?, ?>> definedFeatures = Lists.newArrayList();
    definedFeatures.addAll(getDefinedProperties());
    definedFeatures.addAll(getDefinedRelationshipEnds());
    return definedFeatures;
  }

  @Override
  public List<RFeatureExpression<?, ?>> getAllFeatures() {
    List<RFeatureExpression<?, ?>> allFeatures = Lists.newArrayList();
    allFeatures.addAll(getAllProperties());
    allFeatures.addAll(getAllRelationshipEnds());
    return allFeatures;
  }

  /**
   * Properties are searched before relationship ends, so if both share the persistent name the
   * property is returned; null only when neither lookup finds anything.
   */
  @Override
  public RFeatureExpression<?, ?> findFeatureByPersistentName(final String persistentName) {
    RFeatureExpression<?, ?> feature = findPropertyByPersistentName(persistentName);
    if (feature != null) {
      return feature;
    }
    return findRelationshipEndByPersistentName(persistentName);
  }

  /**
   * A group is kept only if at least one of its features survives wrapping, so groups whose
   * features are all hidden disappear from the result.
   */
  @Override
  public List<RFeatureGroup> getFeatureGroups() {
    List<RFeatureGroup> featureGroups = Lists.newArrayList();
    for (RFeatureGroup featureGroup : baseType.getFeatureGroups()) {
      WrappingFeatureGroup wrappedGroup = new WrappingFeatureGroup(featureGroup);
      if (!wrappedGroup.getAllFeatures().isEmpty()) {
        featureGroups.add(wrappedGroup);
      }
    }
    return featureGroups;
  }

  /**
   * Unlike getFeatureGroups, the owned group is returned even when wrapping leaves it empty.
   */
  @Override
  public RFeatureGroup getOwnedFeaturesGroup() {
    return new WrappingFeatureGroup(baseType.getOwnedFeaturesGroup());
  }

  @Override
  public OriginalWType getOriginalWType() {
    return baseType.getOriginalWType();
  }

  @Override
  public boolean canEdit() {
    return baseType.canEdit();
  }

  @Override
  public boolean canCreate() {
    return baseType.canCreate();
  }

  @Override
  public boolean canDelete() {
    return baseType.canDelete();
  }

  /**
   * A modified view is never canonic; getCanonicBase still reaches the canonic type through the
   * base.
   */
  @Override
  public boolean isCanonic() {
    return false;
  }

  /**
   * Evaluates the whole extent of this type in the object's model and checks membership, so the
   * cost grows with the model and the answer follows whatever apply returns for this view.
   */
  @Override
  public boolean isInstance(final ObjectExpression object) {
    if (object == null) {
      return false;
    }
    // just check the full, un-dynamified interpretation is an instance
    return apply(object.getModel()).getMany().contains(object);
  }

  @Override
  public RStructuredTypeExpression getCanonicBase() {
    return baseType.getCanonicBase();
  }

  /**
   * A fresh projection is built on each call, bound to this dynamic type rather than to the base
   * type.
   */
  @Override
  public String getDomainIdentityValue(final ObjectExpression object) {
    return new DomainIdentityValueProjection(this).apply(object);
  }

  @Override
  public String getDomainIdentitySignature() {
    return DomainIdentitySignatureProjection.INSTANCE.apply(this);
  }

  /**
   * Final so subclasses cannot skip the permission check; canCreate itself is overridable, so a
   * subclass narrows creation by overriding that instead.
   */
  @Override
  public final ObjectExpression create(final Model model) {
    // Both overloads check canCreate and throw ElasticMiSecurityException 10007 when creation is
    // denied.
    if (canCreate()) {
      return baseType.create(model);
    } else {
      throw new ElasticMiSecurityException(10007);
    }
  }

  /**
   * The explicit id is handed to the base type unchanged.
   */
  @Override
  public final ObjectExpression create(final Model model, final BigInteger id) {
    if (canCreate()) {
      return baseType.create(model, id);
    } else {
      throw new ElasticMiSecurityException(10007);
    }
  }

  /**
   * Final; deletion reaches the base type only if canDelete allows it and otherwise throws the
   * same security exception code as create.
   */
  @Override
  public final void delete(final Model model, final ObjectExpression object) {
    if (canDelete()) {
      baseType.delete(model, object);
    } else {
      throw new ElasticMiSecurityException(10007);
    }
  }

  /**
   * Non-static inner class so that its feature lists use the enclosing type's wrap hooks; it keeps
   * the base group's persistent name and takes its naming from the base group.
   */
  private class WrappingFeatureGroup extends DynamicNamedImpl implements RFeatureGroup {

    private static final long serialVersionUID = -7080607186630451968L;
    private final RFeatureGroup base;

    WrappingFeatureGroup(final RFeatureGroup base) {
      super(base.getPersistentName(), new BaseExpressionNaming(base));
      this.base = base;
    }

    @Override
    public List<RPropertyExpression> getDefinedProperties() {
      return wrapProperties(base.getDefinedProperties());
    }

    @Override
    public List<RPropertyExpression> getAllProperties() {
      return wrapProperties(base.getAllProperties());
    }

    @Override
    public List<RRelationshipEndExpression> getDefinedRelationshipEnds() {
      return wrapRelEnds(base.getDefinedRelationshipEnds());
    }

    @Override
    public List<RRelationshipEndExpression> getAllRelationshipEnds() {
      return wrapRelEnds(base.getAllRelationshipEnds());
    }

    @Override
    public RPropertyExpression findPropertyByPersistentName(final String persistentName) {
      return wrap(base.findPropertyByPersistentName(persistentName));
    }

    @Override
    public RRelationshipEndExpression findRelationshipEndByPersistentName(final String persistentName) {
      return wrap(base.findRelationshipEndByPersistentName(persistentName));
    }

    @Override
    public List<RFeatureExpression<?, ?>> getDefinedFeatures() {
      List<RFeatureExpression<?, ?>> definedFeatures = Lists.newArrayList();
      definedFeatures.addAll(getDefinedProperties());
      definedFeatures.addAll(getDefinedRelationshipEnds());
      return definedFeatures;
    }

    @Override
    public List<RFeatureExpression<?, ?>> getAllFeatures() {
      List<RFeatureExpression<?, ?>> features = Lists.newArrayList();
      features.addAll(getAllProperties());
      features.addAll(getAllRelationshipEnds());
      return features;
    }

    /**
     * Same precedence as the enclosing type: a property match wins over a relationship end with
     * the same name.
     */
    @Override
    public RFeatureExpression<?, ?> findFeatureByPersistentName(final String persistentName) {
      RFeatureExpression<?, ?> feature = findPropertyByPersistentName(persistentName);
      if (feature != null) {
        return feature;
      }
      return findRelationshipEndByPersistentName(persistentName);
    }

    /**
     * The fragment kind is taken from the base group unchanged.
     */
    @Override
    public FragmentKind getKind() {
      return base.getKind();
    }
    
  }
}
