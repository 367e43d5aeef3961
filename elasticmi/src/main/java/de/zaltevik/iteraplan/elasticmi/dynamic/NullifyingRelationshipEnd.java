package de.zaltevik.iteraplan.elasticmi.dynamic;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Locale;

/**
 * A relationship end that yields the objects reached over a base end, or the null object of the
 * base end's type where there are none (<code>.nullify(/r)</code>). So every object reaches at
 * least one object, and a path continues from the null object to further null objects.
 */
public class NullifyingRelationshipEnd extends DynamicRelationshipEndImpl implements RRelationshipEndExpression {

  private static final long                serialVersionUID = 4826512478226003357L;

  private final RRelationshipEndExpression baseRelEnd;

  /**
   * @param holder
   *          the type the base end starts at
   */
  public NullifyingRelationshipEnd(final RStructuredTypeExpression holder, final RRelationshipEndExpression baseRelEnd) {
    super(serializeInternal(false, holder, baseRelEnd), new OperatorExpressionNaming(NullifyingStructuredType.OPERATOR_IDENTIFIER), Math.max(1,
        baseRelEnd.getLowerBound()), baseRelEnd.getUpperBound(), new NullifyingStructuredType(baseRelEnd.getType()), holder, baseRelEnd
        .isSuitableForDisplay(), baseRelEnd.isTechnical(), false, baseRelEnd.isSelfRelationship());
    this.baseRelEnd = baseRelEnd;
  }

  /**
   * ".nullify(/r)" in context, else prefixed by the holder.
   */
  private static String serializeInternal(final boolean inContext, final RStructuredTypeExpression holder, final RRelationshipEndExpression baseRelEnd) {
    String operator = "." + NullifyingStructuredType.OPERATOR_IDENTIFIER + "(" + baseRelEnd.serialize(true) + ")";
    return inContext ? operator : holder.serialize(false) + operator;
  }

  @Override
  public String serialize(final boolean inContext) {
    return serializeInternal(inContext, getHolder(), baseRelEnd);
  }

  @Override
  public ElasticValue<ObjectExpression> apply(final ObjectExpression input) {
    ElasticValue<ObjectExpression> reached = baseRelEnd.apply(input);
    if (reached.isSome()) {
      return reached;
    }
    return ElasticValue.one(((NullifyingStructuredType) getType()).getNullObject(input.getModel()));
  }

  /**
   * The base end's opposite; the null object is reached from nothing.
   */
  @Override
  public RRelationshipEndExpression getOpposite() {
    return baseRelEnd.getOpposite();
  }

  @Override
  public boolean isOriginCompatibleWith(final RStructuredTypeExpression type) {
    return baseRelEnd.isOriginCompatibleWith(type);
  }

  @Override
  public String getAbbreviation(final Locale locale) {
    return formatName(locale, baseRelEnd.getAbbreviation(locale));
  }

  @Override
  public String getDescription(final Locale locale) {
    return formatDescription(locale, baseRelEnd.getName(locale));
  }

  @Override
  public String getName(final Locale locale) {
    return formatName(locale, baseRelEnd.getName(locale));
  }

  @Override
  public String getPluralName(final Locale locale) {
    return formatName(locale, baseRelEnd.getPluralName(locale));
  }
}
