package de.zaltevik.iteraplan.elasticmi.dynamic;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Locale;

/**
 * The end from the power object to all objects of the base type ("isContainer"); the opposite of
 * {@link PowerToRelationshipEnd}.
 */
public class PowerFromRelationshipEnd extends DynamicRelationshipEndImpl implements RRelationshipEndExpression {

  private static final long             serialVersionUID            = -3960311005924317512L;

  protected static final String         POWER_FROM_RELATIONSHIP_END = "isContainer";
  private static final ExpressionNaming NAMING                      = new OperatorExpressionNaming(PowerStructuredType.OPERATOR_IDENTIFIER + "."
                                                                        + POWER_FROM_RELATIONSHIP_END);

  private final PowerStructuredType     powerType;
  private PowerToRelationshipEnd        opposite;

  public PowerFromRelationshipEnd(final PowerStructuredType powerType) {
    super(POWER_FROM_RELATIONSHIP_END, NAMING, 0, Integer.MAX_VALUE, powerType.getBaseType(), powerType, true, false, false, false);
    this.powerType = powerType;
  }

  void setOpposite(final PowerToRelationshipEnd opposite) {
    this.opposite = opposite;
  }

  /**
   * Created on first request, unless the end leading to the power type set it before.
   */
  @Override
  public RRelationshipEndExpression getOpposite() {
    if (opposite == null) {
      opposite = new PowerToRelationshipEnd(powerType, this);
    }
    return opposite;
  }

  /**
   * The power object contains every object of the base type in its model.
   */
  @Override
  public ElasticValue<ObjectExpression> apply(final ObjectExpression input) {
    return getType().apply(input.getModel());
  }

  @Override
  public boolean isOriginCompatibleWith(final RStructuredTypeExpression type) {
    return powerType.equals(type);
  }

  @Override
  public String serialize(final boolean inContext) {
    return inContext ? "/" + POWER_FROM_RELATIONSHIP_END : powerType.serialize(false) + "/" + POWER_FROM_RELATIONSHIP_END;
  }

  /**
   * All these ends are named "isContainer", so the power type takes part in equality.
   */
  @Override
  public boolean equals(final Object obj) {
    return obj instanceof PowerFromRelationshipEnd && powerType.equals(((PowerFromRelationshipEnd) obj).powerType);
  }

  @Override
  public int hashCode() {
    return POWER_FROM_RELATIONSHIP_END.hashCode() + powerType.hashCode();
  }

  @Override
  public String getAbbreviation(final Locale locale) {
    return formatName(locale, getType().getAbbreviation(locale));
  }

  @Override
  public String getDescription(final Locale locale) {
    return formatDescription(locale, getType().getName(locale));
  }

  @Override
  public String getName(final Locale locale) {
    return formatName(locale, getType().getName(locale));
  }

  @Override
  public String getPluralName(final Locale locale) {
    return formatName(locale, getType().getPluralName(locale));
  }
}
