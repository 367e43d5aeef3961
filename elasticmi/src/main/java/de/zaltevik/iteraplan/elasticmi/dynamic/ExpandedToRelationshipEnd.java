/*
 * Models the relationship end leading from a base type to its expansion along a self-relationship
 * end. Its target type is a new ExpandedStructuredType over the same base and end, built in the
 * constructor, and its bounds are fixed at zero to Integer.MAX_VALUE. Navigation returns the start
 * object together with the objects its base end reaches, while opposite, origin compatibility and
 * editability come from the base end. Link changes are applied both through the superclass and
 * through the base end.
 */
package de.zaltevik.iteraplan.elasticmi.dynamic;

import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Collection;
import java.util.Locale;

import javax.annotation.Nullable;

/**
 * A relationship end from a base type to its expansion along a self-relationship; it returns the object
 * itself together with all objects reachable over the underlying relationship end.
 *
 */
public class ExpandedToRelationshipEnd extends DynamicRelationshipEndImpl implements RRelationshipEndExpression {
  private static final long serialVersionUID = -6730449519751084180L;
  
  protected static final String TO_EXPANDED_REL_END = "toRelEnd";
  /**
   * Naming key "expand.toRelEnd", shared by all instances.
   */
  private static final ExpressionNaming NAMING = new OperatorExpressionNaming(ExpandedStructuredType.OPERATOR_IDENTIFIER + "." + TO_EXPANDED_REL_END);

  private final RStructuredTypeExpression baseType;
  private final RRelationshipEndExpression baseRelEnd;

  ExpandedToRelationshipEnd(final RStructuredTypeExpression baseType, final RRelationshipEndExpression baseRelEnd) {
    // Following the argument order used by ExpandedFromRelationshipEnd, this end is marked
    // suitable for display, not technical, not defining and a self-relationship.
    super(baseRelEnd.getPersistentName(), NAMING, 0, Integer.MAX_VALUE, new ExpandedStructuredType(baseType, baseRelEnd), baseType,
        true, false, false, true);
    if (!baseRelEnd.isSelfRelationship()) {
      throw new ElasticMiException(2, "Only self-relationships can be used in the " + ExpandedStructuredType.OPERATOR_IDENTIFIER + " operator.");
    }
    this.baseType = baseType;
    this.baseRelEnd = baseRelEnd;
  }
  

  @Override
  public boolean isEditable() {
    return baseRelEnd.isEditable();
  }

  @Override
  public String getAbbreviation(final Locale locale) {
    return formatName(locale, baseType.getAbbreviation(locale), baseRelEnd.getAbbreviation(locale));
  }

  /**
   * Unlike the abbreviation, the description is built from the full names.
   */
  @Override
  public String getDescription(final Locale locale) {
    return formatDescription(locale, baseType.getName(locale), baseRelEnd.getName(locale));
  }

  @Override
  public String getName(final Locale locale) {
    return formatName(locale, baseType.getName(locale), baseRelEnd.getName(locale));
  }

  @Override
  public String getPluralName(final Locale locale) {
    return formatName(locale, baseType.getPluralName(locale), baseRelEnd.getPluralName(locale));
  }

  @Override
  public String serialize(final boolean inContext) {
    return seralizeInternal(inContext, baseType, baseRelEnd);
  }


  /**
   * The input itself is put in first, so an object with no links yields a one-element set; e.g. A
   * linked to B and to itself yields {A, B}, the duplicate A collapsing in the set.
   */
  @Nullable
  @Override
  public ElasticValue<ObjectExpression> apply(@Nullable final ObjectExpression input) {
    Collection<ObjectExpression> result = Sets.newHashSet(input);
    result.addAll(baseRelEnd.apply(input).getMany());
    return ElasticValue.many(result);
  }

  /**
   * The opposite is the base end's opposite, not an end leading back from the expansion.
   */
  @Override
  public RRelationshipEndExpression getOpposite() {
    return baseRelEnd.getOpposite();
  }

  /**
   * Produces the same string as ExpandedStructuredType for the same base and end, so this end and
   * its target type serialize alike, e.g. "T.expand(E)".
   */
  private static String seralizeInternal(final boolean inContext, final RStructuredTypeExpression baseType, final RRelationshipEndExpression relEnd) {
    return inContext ? 
        "." + ExpandedStructuredType.OPERATOR_IDENTIFIER + "(" + relEnd.serialize(true) + ")" : 
        baseType.serialize(inContext) + "." + ExpandedStructuredType.OPERATOR_IDENTIFIER + "(" + relEnd.serialize(true) + ")";
  }

  @Override
  public boolean isOriginCompatibleWith(final RStructuredTypeExpression type) {
    return baseRelEnd.isOriginCompatibleWith(type);
  }

  /**
   * Writes through the superclass first and then mirrors the link on the base end.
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
