/*
 * Exposes one relationship end of the base type as a feature of an expanded type; that type's wrap
 * hook creates it. Bounds, target type and flags are copied from the base end at construction,
 * while navigation, opposite, origin compatibility and editability are asked of the base end on
 * every call. Its localized texts and serialized form combine the expanded type with the base end.
 */
package de.zaltevik.iteraplan.elasticmi.dynamic;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Locale;

import javax.annotation.Nullable;

/**
 * A relationship end of an expanded type that delegates to a relationship end of its base type.
 *
 */
public class ExpandedFromRelationshipEnd extends DynamicRelationshipEndImpl implements RRelationshipEndExpression {

  private static final long serialVersionUID = -1438560012940800334L;
  /**
   * Suffix joined to the expand operator identifier, giving the naming key "expand.fromRelEnd"
   * shared by all instances.
   */
  protected static final String FROM_EXPANDED_REL_END = "fromRelEnd";
  private static final ExpressionNaming NAMING = new OperatorExpressionNaming(ExpandedStructuredType.OPERATOR_IDENTIFIER + "." + FROM_EXPANDED_REL_END);
  
  private final ExpandedStructuredType expandedType;
  private final RRelationshipEndExpression baseRelEnd;

  public ExpandedFromRelationshipEnd(final ExpandedStructuredType expandedType, final RRelationshipEndExpression baseRelEnd) {
    super(baseRelEnd.getPersistentName(), NAMING, baseRelEnd.getLowerBound(), baseRelEnd.getUpperBound(), baseRelEnd.getType(), expandedType,
        baseRelEnd.isSuitableForDisplay(), baseRelEnd.isTechnical(), baseRelEnd.isDefining(), baseRelEnd.isSelfRelationship());
    this.expandedType = expandedType;
    this.baseRelEnd = baseRelEnd;
  }
  
  @Override
  public boolean isEditable() {
    return baseRelEnd.isEditable();
  }

  @Override
  public String getAbbreviation(final Locale locale) {
    // no need for a fancy abbreviation, just take name
    return getName(locale);
  }

  /**
   * Description and plural name both fall back to the combined name, as the abbreviation does.
   */
  @Override
  public String getDescription(final Locale locale) {
    return getName(locale);
  }

  /**
   * Combines the expanded type's name with the base end's name through the inherited formatting.
   */
  @Override
  public String getName(final Locale locale) {
    return formatName(locale, expandedType.getName(locale),
        baseRelEnd.getName(locale));
  }

  @Override
  public String getPluralName(final Locale locale) {
    return getName(locale);
  }

  @Override
  public String serialize(final boolean inContext) {
    return serializeInternal(expandedType, baseRelEnd, inContext);
  }

  /**
   * Concatenates the expanded type's serialization with the base end's in-context form; e.g. if
   * the type serializes as T and the end in context as E, the result is TE.
   */
  private static String serializeInternal(final ExpandedStructuredType expandedType, 
      final RRelationshipEndExpression baseRelEnd, final boolean inContext) {
    return expandedType.serialize(inContext) + baseRelEnd.serialize(true);
  }

  /**
   * Navigation is exactly that of the base end, so from an object it reaches what the base end
   * reaches, with no expansion step.
   */
  @Nullable
  @Override
  public ElasticValue<ObjectExpression> apply(@Nullable final ObjectExpression input) {
    return baseRelEnd.apply(input);
  }

  @Override
  public RRelationshipEndExpression getOpposite() {
    return baseRelEnd.getOpposite();
  }

  @Override
  public boolean isOriginCompatibleWith(final RStructuredTypeExpression type) {
    return baseRelEnd.isOriginCompatibleWith(type); 
  }

  /**
   * The link is written through the superclass first and then through the base end.
   */
  @Override
  public void connect(final Model model, final ElasticValue<ObjectExpression> from, final ElasticValue<ObjectExpression> to) {
    super.connect(model, from, to);
    // just keep both ends in sync
    baseRelEnd.connect(model, from, to);
  }

  @Override
  public void disconnect(final Model model, final ElasticValue<ObjectExpression> from, final ElasticValue<ObjectExpression> to) {
    super.disconnect(model, from, to);
    // just keep both ends in sync
    baseRelEnd.disconnect(model, from, to);
  }
}
