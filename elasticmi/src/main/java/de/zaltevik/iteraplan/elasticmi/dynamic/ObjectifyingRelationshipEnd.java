/*
 * Links each object of a holder type to the value objects of its values for one property, so
 * property values can be walked like a relationship. The end's type is a new
 * ObjectifyingStructuredType for the same holder and property. apply asks that type for the value
 * object of each value, so traversals meet the objects the type itself yields. Bounds and display
 * and technical flags come from the property. getOpposite builds a ValueToObjectsEnd, which finds
 * the holder objects of a value object by applying this end to every holder object.
 */
package de.zaltevik.iteraplan.elasticmi.dynamic;

import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Locale;
import java.util.Set;

/**
 * A relationship end from an object to the value objects of its values of a property
 * (<code>.objectify(@p)</code>); it leads to the {@link ObjectifyingStructuredType} of the holder
 * and property.
 */
public class ObjectifyingRelationshipEnd extends DynamicRelationshipEndImpl implements RRelationshipEndExpression {

  private static final long         serialVersionUID = 2188440566437436707L;

  private final RPropertyExpression property;

  public ObjectifyingRelationshipEnd(final RStructuredTypeExpression holder, final RPropertyExpression property) {
    // Bounds are copied from the property: an object with n distinct values reaches n value
    // objects, so a 0..1 property gives a 0..1 end.
    super(serializeInternal(false, holder, property), new OperatorExpressionNaming(ObjectifyingStructuredType.OPERATOR_IDENTIFIER), property
        .getLowerBound(), property.getUpperBound(), new ObjectifyingStructuredType(holder, property), holder, property.isSuitableForDisplay(),
        property.isTechnical(), false, false);
    this.property = property;
  }

  private static String serializeInternal(final boolean inContext, final RStructuredTypeExpression holder, final RPropertyExpression property) {
    // E.g. a property serializing to @p in context gives .objectify(@p); the full form prefixes
    // the holder's own serialization.
    String operator = "." + ObjectifyingStructuredType.OPERATOR_IDENTIFIER + "(" + property.serialize(true) + ")";
    return inContext ? operator : holder.serialize(false) + operator;
  }

  @Override
  public String serialize(final boolean inContext) {
    return serializeInternal(inContext, getHolder(), property);
  }

  @Override
  public ElasticValue<ObjectExpression> apply(final ObjectExpression input) {
    // A linked set keeps the property's value order, and equal values map to one value object, so
    // it appears once; an object without values reaches nothing.
    Set<ObjectExpression> result = Sets.newLinkedHashSet();
    for (ValueExpression value : property.apply(input)) {
      // Value objects come from this end's type, so they match the objects that the type's own
      // apply returns for the same model.
      result.add(((ObjectifyingStructuredType) getType()).getValueObject(input.getModel(), value));
    }
    return ElasticValue.many(result);
  }

  /**
   * @return the end from a value object to the holder's objects with that value
   */
  @Override
  public RRelationshipEndExpression getOpposite() {
    // A new instance on each call, holding this end as its opposite.
    return new ValueToObjectsEnd(this);
  }

  @Override
  public boolean isOriginCompatibleWith(final RStructuredTypeExpression type) {
    // Origin compatibility is the superclass's holder check.
    return isHolderCompatibleWith(type);
  }

  @Override
  public String getAbbreviation(final Locale locale) {
    return formatName(locale, getHolder().getAbbreviation(locale), property.getAbbreviation(locale));
  }

  @Override
  public String getDescription(final Locale locale) {
    return formatDescription(locale, getHolder().getName(locale), property.getName(locale));
  }

  @Override
  public String getName(final Locale locale) {
    return formatName(locale, getHolder().getName(locale), property.getName(locale));
  }

  @Override
  public String getPluralName(final Locale locale) {
    return formatName(locale, getHolder().getPluralName(locale), property.getPluralName(locale));
  }

  /**
   * The reverse of an objectifying end: from a value object to the objects having its value.
   */
  private static final class ValueToObjectsEnd extends DynamicRelationshipEndImpl {

    private static final long                 serialVersionUID = -6606599919306707651L;

    private final ObjectifyingRelationshipEnd opposite;

    ValueToObjectsEnd(final ObjectifyingRelationshipEnd opposite) {
      // Holder and type are swapped relative to the forward end: it starts at the value type and
      // leads to the forward end's holder, with bounds 1..Integer.MAX_VALUE and a persistent name
      // of the forward name plus /objectify.
      super(opposite.getPersistentName() + "/" + ObjectifyingStructuredType.OPERATOR_IDENTIFIER, new OperatorExpressionNaming(
          ObjectifyingStructuredType.OPERATOR_IDENTIFIER), 1, Integer.MAX_VALUE, opposite.getHolder(), opposite.getType(), opposite
          .isSuitableForDisplay(), opposite.isTechnical(), false, false);
      this.opposite = opposite;
    }

    @Override
    public ElasticValue<ObjectExpression> apply(final ObjectExpression valueObject) {
      Set<ObjectExpression> result = Sets.newLinkedHashSet();
      // Scans every object of the holder type in the value object's model and reapplies the
      // forward end to each. The cost grows with holder objects times their values, and the result
      // keeps the holder type's order.
      for (ObjectExpression candidate : getType().apply(valueObject.getModel())) {
        if (opposite.apply(candidate).getMany().contains(valueObject)) {
          result.add(candidate);
        }
      }
      return ElasticValue.many(result);
    }

    @Override
    public RRelationshipEndExpression getOpposite() {
      return opposite;
    }

    @Override
    public boolean isOriginCompatibleWith(final RStructuredTypeExpression type) {
      // Only the value type itself, by equality, may start this end.
      return getHolder().equals(type);
    }

    @Override
    public String serialize(final boolean inContext) {
      // The persistent name is returned whether or not in context.
      return getPersistentName();
    }

    @Override
    public String getName(final Locale locale) {
      // Name arguments are the holder type's name and the objectified property's name.
      return formatName(locale, getType().getName(locale), opposite.property.getName(locale));
    }
  }
}
