package de.zaltevik.iteraplan.elasticmi.dynamic;

import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Collection;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * A multipath describing a relationship providing two paths over the metamodel to access the
 * same target type.
 */
public class MultipathRelationshipEnd extends DynamicRelationshipEndImpl implements RRelationshipEndExpression {

  private static final long                 serialVersionUID    = 5637838754415460317L;

  protected static final String             OPERATOR_IDENTIFIER = "multipath";

  private final MultipathOperation          operation;

  private final RRelationshipEndExpression  end0;
  private final RRelationshipEndExpression  end1;

  /**
   * Combine two multipaths project the results with the operation {@link MultipathOperation}
   * {@code operation}. {@code holder} is the origin type for the combined multipaths. Or
   * more precise both multipaths are projectable on the supplied origin type.
   *
   * @param holder Defines the type, that has a property represented by this
   *        {@link RRelationshipEndExpression}. But is also acts as the goal type, this
   *        {@link RRelationshipEndExpression} would serialize to.
   * @param end0 A path between the value type and the origin type.
   * @param end1 A second path between the value type and the origin type.
   * @param operation Operation to be performed on both paths.
   */
  public MultipathRelationshipEnd(final RStructuredTypeExpression holder, final RRelationshipEndExpression end0, final RRelationshipEndExpression end1,
      final MultipathOperation operation) {
    // The lower bound is the minimum and the upper bound the maximum of both paths, e.g. 1..3 and
    // 0..5 give 0..5. The result type comes from end0.
    super(serializeInternal(false, end0, end1, operation), createNaming(operation), lower(end0, end1), upper(end0, end1), end0.getType(), holder,
        suitableForDisplay(end0, end1), technical(end0, end1), false, end0.isSelfRelationship());
    // Both paths must be interchangeable in both directions: each must start where the other
    // starts and end where the other ends.
    if (!(end0.getOpposite().isOriginCompatibleWith(end1.getType())) || !(end1.getOpposite().isOriginCompatibleWith(end0.getType())) ||
        !(end0.isOriginCompatibleWith(end1.getOpposite().getType())) || !(end1.isOriginCompatibleWith(end0.getOpposite().getType()))) {
      throw new MetamodelException(2, "The provided paths to not lead from or to the same type.");
    }
    this.operation = operation;
    this.end0 = end0;
    this.end1 = end1;
  }

  private static OperatorExpressionNaming createNaming(final MultipathOperation operation) {
    // Gives names like "multipath.and" or "multipath.or".
    return new OperatorExpressionNaming(OPERATOR_IDENTIFIER + "." + operation.toString().toLowerCase());
  }

  @Override
  public String serialize(final boolean inContext) {
    return serializeInternal(inContext, end0, end1, operation);
  }

  @Override
  public @Nullable ElasticValue<ObjectExpression> apply(final @Nullable ObjectExpression input) {
    // Both paths are always evaluated, for intersection as well as union.
    Collection<ObjectExpression> end0reachables = end0.apply(input).getMany();
    Collection<ObjectExpression> end1reachables = end1.apply(input).getMany();

    if (MultipathOperation.UNION.equals(operation)) {
      // a new set: end0's result may be the stored link set itself
      Set<ObjectExpression> union = Sets.newHashSet(end0reachables);
      union.addAll(end1reachables);
      return ElasticValue.many(union);
    } else {
      // Intersect the two sets by removing of all results from the left path,
      // which are not available by the other path.
      return ElasticValue.many(intersect(end0reachables, end1reachables));
    }
  }

  @Override
  public RRelationshipEndExpression getOpposite() {
    // Both paths are reversed and keep the same operation. The holder becomes end0's target type.
    return new MultipathRelationshipEnd(end0.getType(), end0.getOpposite(), end1.getOpposite(), operation);
  }

  private static int lower(final RRelationshipEndExpression end0, final RRelationshipEndExpression end1) {
    return Math.min(end0.getLowerBound(), end1.getLowerBound());
  }

  private static int upper(final RRelationshipEndExpression end0, final RRelationshipEndExpression end1) {
    return Math.max(end0.getUpperBound(), end1.getUpperBound());
  }

  /**
   * Keeps the elements of first that are also in second. Duplicates collapse in the result set.
   */
  private static Set<ObjectExpression> intersect(final Collection<ObjectExpression> first, final Collection<ObjectExpression> second) {
    Set<ObjectExpression> result = Sets.newHashSet();
    for (ObjectExpression candidate : first) {
      if (second.contains(candidate)) {
        result.add(candidate);
      }
    }
    return result;
  }

  private static boolean suitableForDisplay(final RRelationshipEndExpression end0, final RRelationshipEndExpression end1) {
    return end0.isSuitableForDisplay() && end1.isSuitableForDisplay();
  }

  private static boolean technical(final RRelationshipEndExpression end0, final RRelationshipEndExpression end1) {
    return end0.isTechnical() || end1.isTechnical();
  }

  private static String serializeInternal(final boolean inContext, final RRelationshipEndExpression end0, final RRelationshipEndExpression end1,
      final MultipathOperation operation) {
    // Produces "<type>(AND<end0>,<end1>)". The type prefix, taken from end0's start type, is
    // omitted in context.
    StringBuilder result = new StringBuilder();
    if (!inContext) {
      result.append(end0.getOpposite().getType().serialize(inContext));
    }
    result.append("(");
    result.append(operation.toString());
    result.append(end0.serialize(true));
    result.append(",");
    result.append(end1.serialize(true));
    result.append(")");
    return result.toString();
  }

  @Override
  public String getAbbreviation(final Locale locale) {
    return formatName(locale, end0.getAbbreviation(locale), end1.getAbbreviation(locale));
  }

  @Override
  public String getDescription(final Locale locale) {
    return formatDescription(locale, end0.getName(locale), end1.getName(locale));
  }

  @Override
  public String getName(final Locale locale) {
    return formatName(locale, end0.getName(locale), end1.getName(locale));
  }

  @Override
  public String getPluralName(final Locale locale) {
    return formatName(locale, end0.getPluralName(locale), end1.getPluralName(locale));
  }

  @Override
  public boolean isOriginCompatibleWith(final RStructuredTypeExpression type) {
    // Only end0 is consulted, since the constructor requires end1 to start from a compatible type.
    return end0.isOriginCompatibleWith(type);
  }
}
