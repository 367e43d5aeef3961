package de.zaltevik.iteraplan.elasticmi.dynamic;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * The {@link KleeneProperty} computes the depth of a connected network, starting from the
 * supplied {@link ObjectExpression}. With this operator one can traverse transitive
 * self-relationships, and collects all encountered {@link ObjectExpression}s in a
 * traversed network.
 */
public class KleeneRelationshipEnd extends DynamicRelationshipEndImpl implements RRelationshipEndExpression {

  private static final long                serialVersionUID  = 4623861454048098767L;

  protected static final String            OPERATOR_IDENTIFIER = "kleeneRelEnd";

  private final RStructuredTypeExpression  baseType;
  private final RRelationshipEndExpression baseRelationshipEnd;

  /**
   * Derives an transitive closure on the selfrelation named by {@code baseRelationshipEnd}.
   * This means, that folding over this new operator computes all reachable objects these are
   * reachable from the object use to apply this operation on.
   *
   * @param baseType Supplies the starting type of the closure operation. It also defines the
   *        result type of the serialized expression.
   * @param baseRelationshipEnd Defines the selfrelationship to be transitive closed upon.
   */
  public KleeneRelationshipEnd(final RStructuredTypeExpression baseType, final RRelationshipEndExpression baseRelationshipEnd) {
    // The lower bound comes from the base end, and the upper bound is unbounded
    // (Integer.MAX_VALUE). The result type is the base end's target type, held by baseType.
    super(serializeInternal(false, baseRelationshipEnd, baseType), new OperatorExpressionNaming(OPERATOR_IDENTIFIER), baseRelationshipEnd
        .getLowerBound(), Integer.MAX_VALUE, baseRelationshipEnd.getType(), baseType, true, false, false, true);
    if (!baseRelationshipEnd.isSelfRelationship()) {
      throw new MetamodelException(2, "A kleene relationship end requires a self-relationship.");
    }
    // The closure must be able to start at baseType, because the first step applies
    // baseRelationshipEnd to objects of that type.
    if (!baseRelationshipEnd.isOriginCompatibleWith(baseType)) {
      throw new MetamodelException(2, "The provided relationship end is not avaliable in the provided trype.");
    }
    this.baseType = baseType;
    this.baseRelationshipEnd = baseRelationshipEnd;
  }

  @Override
  public String serialize(final boolean inContext) {
    return serializeInternal(inContext, baseRelationshipEnd, baseType);
  }

  private static String serializeInternal(final boolean inContext, final RRelationshipEndExpression baseRelEnd, final RStructuredTypeExpression baseType) {
    // Out of context, the base type is prefixed, giving "<type>.unfold(<relEnd>)". In context,
    // only ".unfold(<relEnd>)" is produced.
    return inContext ? ".unfold(" + baseRelEnd.serialize(true) + ")" : baseType.serialize(inContext) + ".unfold(" + baseRelEnd.serialize(true) + ")";
  }

  @Override
  public @Nullable ElasticValue<ObjectExpression> apply(final @Nullable ObjectExpression input) {
    Set<ObjectExpression> startFrom = new HashSet<ObjectExpression>();
    // The same set is passed as both the start set and the visited set. The start object is marked
    // visited, so it is never expanded twice.
    startFrom.add(input);
    return ElasticValue.many(collect(startFrom, startFrom, baseRelationshipEnd));
  }

  @Override
  public RRelationshipEndExpression getOpposite() {
    // The opposite closes over the base end's opposite, starting at the base end's target type.
    return new KleeneRelationshipEnd(baseRelationshipEnd.getType(), baseRelationshipEnd.getOpposite());
  }

  /**
   * Breadth-first: each call expands one level, and the recursion depth equals the number of
   * levels. The result holds every object reachable in one or more steps. The start object is
   * included only if a cycle leads back to it.
   */
  private static Set<ObjectExpression> collect(final Set<ObjectExpression> fromExpressions, final Set<ObjectExpression> alreadyChecked,
      final RRelationshipEndExpression overRelationship) {
    Set<ObjectExpression> collectedExpressions = new HashSet<ObjectExpression>();
    Set<ObjectExpression> nextStepExpressions = new HashSet<ObjectExpression>();
    for (ObjectExpression start : fromExpressions) {
      // On the first call start is already in alreadyChecked, so this add leaves the set being
      // iterated unchanged.
      alreadyChecked.add(start);
      Collection<ObjectExpression> reachable = overRelationship.apply(start).getMany();
      for (ObjectExpression reachableExpression : reachable) {
        // Don't follow loops, which would stackoverflow the recursion
        if (!alreadyChecked.contains(reachableExpression)) {
          nextStepExpressions.add(reachableExpression);
        }
        // Collected even when already visited, so objects reached again through a cycle still
        // appear in the result.
        collectedExpressions.add(reachableExpression);
      }
    }
    if (nextStepExpressions.size() > 0) {
      collectedExpressions.addAll(collect(nextStepExpressions, alreadyChecked, overRelationship));
    }
    return collectedExpressions;
  }

  @Override
  public String getAbbreviation(final Locale locale) {
    return formatName(locale, baseType.getAbbreviation(locale), baseRelationshipEnd.getAbbreviation(locale));
  }

  @Override
  public String getDescription(final Locale locale) {
    return formatDescription(locale, baseType.getAbbreviation(locale), baseRelationshipEnd.getAbbreviation(locale));
  }

  @Override
  public String getName(final Locale locale) {
    return formatName(locale, baseType.getName(locale), baseRelationshipEnd.getName(locale));
  }

  @Override
  public String getPluralName(final Locale locale) {
    return formatName(locale, baseType.getPluralName(locale), baseRelationshipEnd.getPluralName(locale));
  }

  @Override
  public boolean isOriginCompatibleWith(final RStructuredTypeExpression type) {
    return baseRelationshipEnd.isOriginCompatibleWith(type);
  }
}
