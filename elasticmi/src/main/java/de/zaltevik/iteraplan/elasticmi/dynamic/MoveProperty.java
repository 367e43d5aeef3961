package de.zaltevik.iteraplan.elasticmi.dynamic;

import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Locale;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * The {@link MoveProperty} allows to take a property and shift it to another object, which is
 * related to the object related to this property.
 *
 * A representation of this would be: Go over the named relationship to the neigbour of the
 * current object and take there, the value of the property.
 */
public class MoveProperty extends DynamicPropertyImpl implements RPropertyExpression {

  private static final long          serialVersionUID    = -1641169997953540809L;

  protected static final String      OPERATOR_IDENTIFIER = "move";

  private final RRelationshipEndExpression baseRelEnd;
  private final RPropertyExpression  baseProperty;

  /**
   * Transform property to be selected over a relationship or a complete relationship path.
   * Since the transformation is over the relationship, we access the type holding the
   * property over the opposite of the supplied {@code baseRelationshipEnd} to access the
   * {@code baseProperty}.
   *
   * @param baseRelationshipEnd Path describing the reachable properties over the
   *        relationship.
   * @param baseProperty Property to be related over the {@code baseRelationshipEnd}.
   */
  public MoveProperty(final RRelationshipEndExpression baseRelationshipEnd, final RPropertyExpression baseProperty) {
    // Bounds combine through CardinalityUtil.multiply. The value type and the temporal flag are
    // taken from the base property.
    super(serializeInternal(false, baseRelationshipEnd, baseProperty), new OperatorExpressionNaming(OPERATOR_IDENTIFIER), CardinalityUtil.multiply(baseRelationshipEnd
        .getLowerBound(), baseProperty.getLowerBound()), CardinalityUtil.multiply(baseRelationshipEnd.getUpperBound(), baseProperty.getUpperBound()),
        false, baseProperty.getType(), baseRelationshipEnd.isSuitableForDisplay() && baseProperty.isSuitableForDisplay(),
        baseRelationshipEnd.isTechnical() || baseProperty.isTechnical(), false, baseProperty.isTemporal());
    // The property must belong to the type the relationship end leads to.
    if (!baseRelationshipEnd.getType().getAllProperties().contains(baseProperty)) {
      throw new MetamodelException(2, "The provided property is not defined for the type of the provided relationship end.");
    }
    this.baseProperty = baseProperty;
    this.baseRelEnd       = baseRelationshipEnd;
  }

  @Override
  public String serialize(final boolean inContext) {
    return serializeInternal(inContext, baseRelEnd, baseProperty);
  }

  private static String serializeInternal(final boolean inContext, final RRelationshipEndExpression baseRelEnd,
      final RPropertyExpression baseProperty) {
    // Out of context, the prefix is the type the relationship starts from (the opposite end's
    // type), not the type holding the property.
    return inContext ? "view(" + baseRelEnd.serialize(true) + baseProperty.serialize(true) + ")" : baseRelEnd.getOpposite().getType()
        .serialize(false)
        + ".view(" + baseRelEnd.serialize(true) + baseProperty.serialize(true) + ")";
  }

  @Override
  public @Nullable ElasticValue<ValueExpression> apply(final @Nullable ObjectExpression input) {
    Set<ValueExpression> result = Sets.newHashSet();
    // Values from all connected instances are merged, and duplicates collapse in the set. With no
    // connected instance, the result is an empty many-value.
    for (ObjectExpression connectedInstance : baseRelEnd.apply(input)) {
      result.addAll(baseProperty.apply(connectedInstance).getMany());
    }
    return ElasticValue.many(result);
  }


  @Override
  public String getAbbreviation(final Locale locale) {
    return formatName(locale, baseRelEnd.getAbbreviation(locale), baseProperty.getAbbreviation(locale));
  }

  @Override
  public String getDescription(final Locale locale) {
    return formatDescription(locale, baseRelEnd.getName(locale), baseProperty.getName(locale));
  }

  @Override
  public String getName(final Locale locale) {
    return formatName(locale, baseRelEnd.getName(locale), baseProperty.getName(locale));
  }

  @Override
  public String getPluralName(final Locale locale) {
    return formatName(locale, baseRelEnd.getPluralName(locale), baseProperty.getPluralName(locale));
  }

}
