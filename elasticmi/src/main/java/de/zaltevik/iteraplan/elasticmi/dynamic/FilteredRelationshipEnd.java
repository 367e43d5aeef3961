package de.zaltevik.iteraplan.elasticmi.dynamic;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Locale;

/**
 * A relationship end that keeps only the objects reached over a base end for which a predicate
 * holds (<code>/r[p]</code>). It leads to the filtered type of the base end's type.
 */
public class FilteredRelationshipEnd extends DynamicRelationshipEndImpl implements RRelationshipEndExpression {

  private static final long                serialVersionUID = -3054929306186962117L;

  private final RRelationshipEndExpression baseRelEnd;
  private final FilterPredicate            predicate;

  /**
   * @param holder
   *          the type the base end starts at
   * @param baseRelEnd
   *          the end whose targets are filtered
   */
  public FilteredRelationshipEnd(final RStructuredTypeExpression holder, final RRelationshipEndExpression baseRelEnd, final FilterPredicate predicate) {
    super(serializeInternal(false, baseRelEnd, predicate), new OperatorExpressionNaming(FilteredStructuredType.OPERATOR_IDENTIFIER), 0, baseRelEnd
        .getUpperBound(), new FilteredStructuredType(baseRelEnd.getType(), predicate), holder, baseRelEnd.isSuitableForDisplay(), baseRelEnd
        .isTechnical(), false, baseRelEnd.isSelfRelationship());
    this.baseRelEnd = baseRelEnd;
    this.predicate = predicate;
  }

  private static String serializeInternal(final boolean inContext, final RRelationshipEndExpression baseRelEnd, final FilterPredicate predicate) {
    return baseRelEnd.serialize(inContext) + "[" + predicate.serialize() + "]";
  }

  @Override
  public String serialize(final boolean inContext) {
    return serializeInternal(inContext, baseRelEnd, predicate);
  }

  @Override
  public ElasticValue<ObjectExpression> apply(final ObjectExpression input) {
    return ElasticValue.many(FilteredStructuredType.filter(baseRelEnd.apply(input), predicate));
  }

  /**
   * The base end's opposite: every object reached leads back over it.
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
    return formatName(locale, baseRelEnd.getAbbreviation(locale), predicate.serialize());
  }

  @Override
  public String getDescription(final Locale locale) {
    return formatDescription(locale, baseRelEnd.getName(locale), predicate.serialize());
  }

  @Override
  public String getName(final Locale locale) {
    return formatName(locale, baseRelEnd.getName(locale), predicate.serialize());
  }

  @Override
  public String getPluralName(final Locale locale) {
    return formatName(locale, baseRelEnd.getPluralName(locale), predicate.serialize());
  }
}
