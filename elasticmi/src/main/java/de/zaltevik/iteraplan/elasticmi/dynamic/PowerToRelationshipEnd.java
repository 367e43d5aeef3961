/*
 * Represents the containerOf end leading from a base structured type to its power type, with
 * bounds one and one. Its target type is a new PowerStructuredType over the base. The package
 * constructor links this end with that type's power-from end in both directions, while the
 * two-argument constructor is given the opposite end directly. Applying the end to any object
 * yields the power instance of that object's model, and names and origin compatibility come from
 * the base type.
 */
package de.zaltevik.iteraplan.elasticmi.dynamic;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.util.Locale;

import javax.annotation.Nullable;

public class PowerToRelationshipEnd extends DynamicRelationshipEndImpl implements RRelationshipEndExpression {

  private static final long                     serialVersionUID           = 1449693814912719769L;

  protected final static String                 POWER_TO_RELATIONSHIP_END  = "containerOf";
  /**
   * Operator naming built as "power.containerOf".
   */
  private final static ExpressionNaming         NAMING                     = new OperatorExpressionNaming(
                                                                               PowerStructuredType.OPERATOR_IDENTIFIER
                                                                                   + "."
                                                                                   + POWER_TO_RELATIONSHIP_END);

  private final RStructuredTypeExpression       baseType;

  private PowerFromRelationshipEnd              opposite;

  PowerToRelationshipEnd(RStructuredTypeExpression baseType) {
    this(baseType, true);
  }

  private PowerToRelationshipEnd(RStructuredTypeExpression baseType, boolean fromTypeSide) {
    super(serializeInternal(false, baseType), NAMING, 1, 1, new PowerStructuredType(baseType), baseType, true,
      false, false, false);
    this.baseType = baseType;
    // Only the base-side path fetches the opposite from the new power type and points it back
    // here; the other constructor passes false and assigns the opposite it receives.
    if (fromTypeSide) {
      // The cast relies on the power type returning a PowerFromRelationshipEnd for this name.
      this.opposite = (PowerFromRelationshipEnd) getType().findRelationshipEndByPersistentName(PowerFromRelationshipEnd.POWER_FROM_RELATIONSHIP_END);
      this.opposite.setOpposite(this);
    }
  }

  PowerToRelationshipEnd(PowerStructuredType type, PowerFromRelationshipEnd opposite) {
    // Builds its own PowerStructuredType from the given type's base, which equals the given type
    // because power types compare by base type.
    this(type.getBaseType(), false);
    this.opposite = opposite;
  }

  private static String serializeInternal(boolean suppressOptionalBraces, RStructuredTypeExpression baseType) {
    // Example: a base serializing to X gives containerOf(X).
    return POWER_TO_RELATIONSHIP_END + "(" + baseType.serialize(suppressOptionalBraces) + 
	    ")";
  }

  @Override
  public String serialize(boolean suppressOptionalBraces) {
    return serializeInternal(suppressOptionalBraces, baseType);
  }

  @Override
  @Nullable
  public ElasticValue<ObjectExpression> apply(@Nullable ObjectExpression input) {
    // Uses the input only for its model; the power type's apply creates and registers the instance
    // if the model lacks one.
    return ElasticValue.<ObjectExpression> many(getType().apply(input.getModel()).getMany());
  }

  @Override
  public RRelationshipEndExpression getOpposite() {
    return opposite;
  }

  @Override
  public String getAbbreviation(Locale locale) {
    return formatName(locale, baseType.getAbbreviation(locale));
  }

  @Override
  public String getDescription(Locale locale) {
    return formatDescription(locale, baseType.getName(locale));
  }

  @Override
  public String getName(Locale locale) {
    return formatName(locale, baseType.getName(locale));
  }

  @Override
  public String getPluralName(Locale locale) {
    return formatName(locale, baseType.getPluralName(locale));
  }

  @Override
  public boolean isOriginCompatibleWith(RStructuredTypeExpression type) {
    // Compatible when the given type's persistent name matches the base type's under
    // NamedUtil.areSame.
    return NamedUtil.areSame(baseType.getPersistentName(), type.getPersistentName());
  }

}
