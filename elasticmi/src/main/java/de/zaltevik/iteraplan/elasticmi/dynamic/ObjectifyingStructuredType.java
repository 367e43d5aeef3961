/*
 * Turns the distinct values of one property over a base type's objects into objects of their own,
 * each carrying its value under a single property. apply visits every base object and each of its
 * values. For each value it asks getValueObject for the matching object, obtained from
 * DerivedObjectExpression with this type's persistent name and the value.
 * ObjectifyingRelationshipEnd uses the same method, so both reach the same objects. The property
 * lookups are narrowed to the one ValueProperty and the base type's relationship ends are replaced
 * by null. The type reports no canonic base and refuses edit, create and delete.
 */
package de.zaltevik.iteraplan.elasticmi.dynamic;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * One object per distinct value that a property of a base type takes in a model
 * (<code>B.objectify(@p)</code>). The objects have a single property, named like the base
 * property, holding their value, and no relationship ends; they can not be created, changed or
 * deleted.
 */
public class ObjectifyingStructuredType extends DynamicStructuredTypeImpl implements RStructuredTypeExpression {

  private static final long         serialVersionUID    = 1837066009211470695L;

  /**
   * Used in the serialized form and the message keys, and shared with ObjectifyingRelationshipEnd.
   */
  protected static final String     OPERATOR_IDENTIFIER = "objectify";

  /**
   * Read on the base type's objects; valueProperty below is the value objects' single property,
   * built once from it.
   */
  private final RPropertyExpression baseProperty;
  private final RPropertyExpression valueProperty;

  public ObjectifyingStructuredType(final RStructuredTypeExpression baseType, final RPropertyExpression baseProperty) {
    // E.g. a base type serializing to B and a property to @p give the persistent name
    // B.objectify(@p).
    super(serializeInternal(false, baseType, baseProperty), new OperatorExpressionNaming(OPERATOR_IDENTIFIER), baseType);
    this.baseProperty = baseProperty;
    this.valueProperty = new ValueProperty(baseProperty);
  }

  private static String serializeInternal(final boolean inContext, final RStructuredTypeExpression baseType, final RPropertyExpression baseProperty) {
    String operator = "." + OPERATOR_IDENTIFIER + "(" + baseProperty.serialize(true) + ")";
    return inContext ? operator : baseType.serialize(false) + operator;
  }

  @Override
  public String serialize(final boolean inContext) {
    return serializeInternal(inContext, getBaseType(), baseProperty);
  }

  /**
   * @return the object standing for the value in the model; the same object on every call
   */
  ObjectExpression getValueObject(final Model model, final ValueExpression value) {
    // The values map ties the normalized persistent name of the value property to the single
    // value.
    return DerivedObjectExpression.get(model, getPersistentName(), value,
        ImmutableMap.of(NamedUtil.normalize(valueProperty.getPersistentName()), ElasticValue.one(value)));
  }

  @Override
  public ElasticValue<ObjectExpression> apply(final Model model) {
    // Linked set: a value shared by several base objects, or repeated on one, yields one object in
    // first-seen order. An empty base type, or objects without values, gives an empty result.
    Set<ObjectExpression> result = Sets.newLinkedHashSet();
    for (ObjectExpression base : getBaseType().apply(model)) {
      for (ValueExpression value : baseProperty.apply(base)) {
        result.add(getValueObject(model, value));
      }
    }
    return ElasticValue.many(result);
  }

  @Override
  public List<RPropertyExpression> getDefinedProperties() {
    // A fresh one-element list on each call, so a caller changing it leaves the type untouched;
    // all and defining properties return the same content.
    return Lists.newArrayList(valueProperty);
  }

  @Override
  public List<RPropertyExpression> getAllProperties() {
    return getDefinedProperties();
  }

  @Override
  public List<RPropertyExpression> getDefiningProperties() {
    return getDefinedProperties();
  }

  @Override
  public RPropertyExpression findPropertyByPersistentName(final String persistentName) {
    // Names match by NamedUtil.areSame; any other name, including the base type's other
    // properties, gives null.
    return NamedUtil.areSame(valueProperty.getPersistentName(), persistentName) ? valueProperty : null;
  }

  /**
   * Only the objectified property is kept, as the value property; it shows in the base property's
   * feature group.
   */
  @Override
  protected RPropertyExpression wrap(final RPropertyExpression baseProp) {
    // A null base property, or one with another persistent name, maps to null; the matching one
    // maps to valueProperty.
    return baseProp != null && NamedUtil.areSame(baseProp.getPersistentName(), baseProperty.getPersistentName()) ? valueProperty : null;
  }

  /**
   * The value objects have no links.
   */
  @Override
  protected RRelationshipEndExpression wrap(final RRelationshipEndExpression baseRelEnd) {
    return null;
  }

  /**
   * The value objects are no objects of the base type.
   */
  @Override
  public RStructuredTypeExpression getCanonicBase() {
    return null;
  }

  @Override
  public boolean canEdit() {
    return false;
  }

  @Override
  public boolean canCreate() {
    return false;
  }

  @Override
  public boolean canDelete() {
    return false;
  }

  /**
   * Two single objects are equivalent when their values are.
   */
  @Override
  public boolean areDomainEquivalent(final ElasticValue<ObjectExpression> o1, final ElasticValue<ObjectExpression> o2) {
    // Both arguments must hold exactly one object; none or many throws IllegalArgumentException
    // before any value is read.
    if (!o1.isOne() || !o2.isOne()) {
      throw new IllegalArgumentException("multiplicity of values to be checked for domain equivalence must be exactly one");
    }
    // The values are compared by the base property's value type, which valueProperty was built
    // with.
    return valueProperty.getType().areDomainEquivalent(valueProperty.apply(o1.getOne()), valueProperty.apply(o2.getOne()));
  }

  @Override
  public boolean rEquals(final Object obj) {
    return equals(obj);
  }

  @Override
  public int rHashCode() {
    return hashCode();
  }

  @Override
  public String getAbbreviation(final Locale locale) {
    return formatName(locale, getBaseType().getAbbreviation(locale), baseProperty.getAbbreviation(locale));
  }

  @Override
  public String getDescription(final Locale locale) {
    return formatDescription(locale, getBaseType().getName(locale), baseProperty.getName(locale));
  }

  @Override
  public String getName(final Locale locale) {
    return formatName(locale, getBaseType().getName(locale), baseProperty.getName(locale));
  }

  @Override
  public String getPluralName(final Locale locale) {
    return formatName(locale, getBaseType().getPluralName(locale), baseProperty.getPluralName(locale));
  }

  /**
   * The value a value object stands for; named like the objectified property.
   */
  private static final class ValueProperty extends DynamicPropertyImpl {

    private static final long         serialVersionUID = -4717779566051766489L;

    private final RPropertyExpression baseProperty;

    ValueProperty(final RPropertyExpression baseProperty) {
      // Multiplicity 1..1, so each value object has exactly one value; name, naming and type
      // follow the base property.
      super(baseProperty.getPersistentName(), new BaseExpressionNaming(baseProperty), 1, 1, true, baseProperty.getType(),
          true, false, true, false);
      this.baseProperty = baseProperty;
    }

    @Override
    public String serialize(final boolean inContext) {
      // Serializes exactly like the base property, in or out of context.
      return baseProperty.serialize(inContext);
    }

    @Override
    public ElasticValue<ValueExpression> apply(final ObjectExpression input) {
      // Reads the values stored on the object for this property instead of computing them.
      return input.getValues(this);
    }
  }
}
