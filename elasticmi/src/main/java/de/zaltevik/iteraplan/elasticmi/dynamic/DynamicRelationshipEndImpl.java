package de.zaltevik.iteraplan.elasticmi.dynamic;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.BindingSet;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Map;
import java.util.Set;

/**
 * A derived relationship end from a holder type to a (possibly derived) type. It is read-only:
 * connect and disconnect change nothing here, subclasses that wrap a stored end pass the change on
 * to it.
 */
public abstract class DynamicRelationshipEndImpl extends DynamicNamedImpl implements RRelationshipEndExpression {

  private static final long               serialVersionUID = 3372614851432779046L;

  private final int                       lowerBound;
  private final int                       upperBound;
  private final RStructuredTypeExpression type;
  private final RStructuredTypeExpression holder;
  private final boolean                   suitableForDisplay;
  private final boolean                   technical;
  private final boolean                   defining;
  private final boolean                   selfRelationship;

  public DynamicRelationshipEndImpl(final String persistentName, final ExpressionNaming naming, final int lowerBound, final int upperBound,
      final RStructuredTypeExpression type, final RStructuredTypeExpression holder, final boolean suitableForDisplay, final boolean technical,
      final boolean defining, final boolean selfRelationship) {
    super(persistentName, naming);
    this.lowerBound = lowerBound;
    this.upperBound = upperBound;
    this.type = type;
    this.holder = holder;
    this.suitableForDisplay = suitableForDisplay;
    this.technical = technical;
    this.defining = defining;
    this.selfRelationship = selfRelationship;
  }

  @Override
  public int getLowerBound() {
    return lowerBound;
  }

  @Override
  public int getUpperBound() {
    return upperBound;
  }

  @Override
  public RStructuredTypeExpression getType() {
    return type;
  }

  /**
   * @return the type whose objects this end starts at
   */
  protected RStructuredTypeExpression getHolder() {
    return holder;
  }

  @Override
  public boolean isSuitableForDisplay() {
    return suitableForDisplay;
  }

  @Override
  public boolean isTechnical() {
    return technical;
  }

  @Override
  public boolean isDefining() {
    return defining;
  }

  @Override
  public boolean isSelfRelationship() {
    return selfRelationship;
  }

  @Override
  public boolean isCanonic() {
    return false;
  }

  @Override
  public boolean isEditable() {
    return false;
  }

  /**
   * The links of the holder's objects that have any, computed by {@link #apply(ObjectExpression)}.
   */
  @Override
  public BindingSet apply(final Model model) {
    Map<ObjectExpression, Set<ObjectExpression>> bindings = Maps.newLinkedHashMap();
    for (ObjectExpression from : holder.apply(model)) {
      ElasticValue<ObjectExpression> connecteds = apply(from);
      if (connecteds.isSome()) {
        bindings.put(from, Sets.newLinkedHashSet(connecteds.getMany()));
      }
    }
    return new BindingSet(holder, type, bindings);
  }

  /**
   * Derived links are not stored: nothing is changed here.
   */
  @Override
  public void connect(final Model model, final ElasticValue<ObjectExpression> from, final ElasticValue<ObjectExpression> to) {
    // nothing to store
  }

  @Override
  public void disconnect(final Model model, final ElasticValue<ObjectExpression> from, final ElasticValue<ObjectExpression> to) {
    // nothing to store
  }

  /**
   * @return whether objects of the type can start this end: the holder itself or a type with the
   *         holder's canonic base
   */
  protected boolean isHolderCompatibleWith(final RStructuredTypeExpression origin) {
    if (holder.equals(origin)) {
      return true;
    }
    RStructuredTypeExpression canonic = holder.getCanonicBase();
    return canonic != null && canonic.equals(origin.getCanonicBase());
  }
}
