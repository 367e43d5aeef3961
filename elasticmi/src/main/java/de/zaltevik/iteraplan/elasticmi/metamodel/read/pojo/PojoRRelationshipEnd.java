package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.BindingSet;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;
import de.zaltevik.iteraplan.elasticmi.util.I18nString;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.util.Map;
import java.util.Set;

/**
 * A relationship end of a structured type of a pojo metamodel. It leads to its type, the holder of the opposite end,
 * and finds the opposite end there by persistent name. Links are kept by the objects of the model.
 */
class PojoRRelationshipEnd extends PojoRFeature<RStructuredTypeExpression, ObjectExpression> implements RRelationshipEndExpression {
  private static final long         serialVersionUID = 6163815452493751104L;

  private final boolean             selfRelationship;
  private final PojoRStructuredType type;
  private final String              persistentNameOpposite;

  /**
   * An editable relationship end.
   */
  PojoRRelationshipEnd(String persistentNameHolder, String persistentName, I18nString names, I18nString abbreviations, I18nString descriptions,
      I18nString pluralNames, int lowerBound, int upperBound, boolean suitableForDisplay, boolean selfRelationship, boolean defining,
      PojoRStructuredType type, String persistentNameOpposite) {
    this(persistentNameHolder, persistentName, names, abbreviations, descriptions, pluralNames, lowerBound, upperBound, suitableForDisplay,
        selfRelationship, defining, type, persistentNameOpposite, true);
  }

  /**
   * @param type
   *          the type this end leads to, which holds the opposite end
   * @param persistentNameOpposite
   *          the persistent name of the opposite end
   */
  PojoRRelationshipEnd(String persistentNameHolder, String persistentName, I18nString names, I18nString abbreviations, I18nString descriptions,
      I18nString pluralNames, int lowerBound, int upperBound, boolean suitableForDisplay, boolean selfRelationship, boolean defining,
      PojoRStructuredType type, String persistentNameOpposite, boolean editable) {
    super(persistentNameHolder, persistentName, names, abbreviations, descriptions, pluralNames, lowerBound, upperBound, defining, suitableForDisplay,
        editable);
    this.selfRelationship = selfRelationship;
    this.type = type;
    this.persistentNameOpposite = persistentNameOpposite;
  }

  @Override
  public PojoRStructuredType getType() {
    return type;
  }

  @Override
  public boolean isSelfRelationship() {
    return selfRelationship;
  }

  /**
   * Links are edited by users.
   */
  @Override
  public boolean isTechnical() {
    return false;
  }

  /**
   * A type can hold several ends of the same persistent name: a subclass's copy of an inherited relationship adds a
   * second end to the other side, which leads to the subclass. So the opposite is the end of that name which leads back
   * to this end's holder.
   * 
   * @return the opposite end, or <code>null</code> while it is not yet added to its holder
   */
  @Override
  public RRelationshipEndExpression getOpposite() {
    for (RRelationshipEndExpression candidate : type.getAllRelationshipEnds()) {
      if (NamedUtil.areSame(candidate.getPersistentName(), persistentNameOpposite)
          && NamedUtil.areSame(candidate.getType().getPersistentName(), getPersistentNameHolder())) {
        return candidate;
      }
    }
    return null;
  }

  /**
   * Objects of the holder, and of types derived from it, can be the origin.
   */
  @Override
  public boolean isOriginCompatibleWith(RStructuredTypeExpression origin) {
    RStructuredTypeExpression canonic = origin.getCanonicBase() == null ? origin : origin.getCanonicBase();
    return NamedUtil.areSame(getPersistentNameHolder(), canonic.getPersistentName());
  }

  /**
   * In context <code>/name</code>, else prefixed by the holder's persistent name.
   */
  @Override
  public String serialize(boolean inContext) {
    return inContext ? "/" + getPersistentName() : getPersistentNameHolder() + "/" + getPersistentName(); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Ends are equal when they also lead to the same type (see {@link #getOpposite()}).
   */
  @Override
  public boolean equals(Object obj) {
    return super.equals(obj) && NamedUtil.areSame(type.getPersistentName(), ((PojoRRelationshipEnd) obj).type.getPersistentName());
  }

  @Override
  public int hashCode() {
    return super.hashCode() * 31 + NamedUtil.normalize(type.getPersistentName()).hashCode();
  }

  @Override
  public ElasticValue<ObjectExpression> apply(ObjectExpression objectExpression) {
    return objectExpression.getConnecteds(this);
  }

  /**
   * @return the links of the holder's objects that have any
   */
  @Override
  public BindingSet apply(Model model) {
    RStructuredTypeExpression holder = getOpposite().getType();
    Map<ObjectExpression, Set<ObjectExpression>> bindings = Maps.newLinkedHashMap();
    for (ObjectExpression from : holder.apply(model)) {
      ElasticValue<ObjectExpression> connecteds = apply(from);
      if (connecteds.isSome()) {
        bindings.put(from, Sets.newLinkedHashSet(connecteds.getMany()));
      }
    }
    return new BindingSet(holder, type, bindings);
  }

  @Override
  public void connect(Model model, ElasticValue<ObjectExpression> from, ElasticValue<ObjectExpression> to) {
    for (ObjectExpression fromObject : from) {
      for (ObjectExpression toObject : to) {
        model.connect(fromObject, this, toObject);
      }
    }
  }

  @Override
  public void disconnect(Model model, ElasticValue<ObjectExpression> from, ElasticValue<ObjectExpression> to) {
    for (ObjectExpression fromObject : from) {
      for (ObjectExpression toObject : to) {
        model.disconnect(fromObject, this, toObject);
      }
    }
  }
}
