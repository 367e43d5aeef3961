package de.zaltevik.iteraplan.elasticmi.dynamic;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Composes two relationship ends into one path: from the input, follow relEnd0, then follow
 * relEnd1 from every object reached.
 */
public class JoinRelationshipEnd extends DynamicRelationshipEndImpl implements RRelationshipEndExpression {

  private static final long                serialVersionUID  = -911636771660064658L;

  protected static final String            OPERATOR_IDENTIFIER = "join";

  private final RRelationshipEndExpression relEnd0;
  private final RRelationshipEndExpression relEnd1;

  /**
   * Composes two relationship ends to one. The first relationship end determines the base
   * type(s), a user of this meta model object is currently acting on. {@code holder} defines
   * the type, that has a property represented by this {@link RRelationshipEndExpression}.
   * This is needed to be able to resolve the serialization of the composed
   * {@link RRelationshipEndExpression} to different base types. Additionally it defines the
   * goal and return type of the serialization operation.
   *
   * @param holder Defines the type, that has a property represented by this
   *        {@link RRelationshipEndExpression}. But is also acts as the goal type, this
   *        {@link RRelationshipEndExpression} would serialize to.
   * @param relEnd0 Defines the first part for the join operation
   * @param relEnd1 Defines the second part for the join operation
   */
  public JoinRelationshipEnd(final RStructuredTypeExpression holder, final RRelationshipEndExpression relEnd0,
      final RRelationshipEndExpression relEnd1) {
    // Display requires both ends to allow it, while either end being technical makes the join
    // technical. The last flag is true when relEnd1 leads back to the type relEnd0 starts from.
    super(serializeInternal(false, relEnd0, relEnd1), new OperatorExpressionNaming(OPERATOR_IDENTIFIER), CardinalityUtil.multiply(relEnd0
        .getLowerBound(), relEnd1.getLowerBound()), CardinalityUtil.multiply(relEnd0.getUpperBound(), relEnd1.getUpperBound()), relEnd1.getType(),
        holder, relEnd0.isSuitableForDisplay() && relEnd1.isSuitableForDisplay(), relEnd0.isTechnical() || relEnd1.isTechnical(), false, relEnd0
            .getOpposite().getType().equals(relEnd1.getType()));
    // This check can only follow the super call, so serializeInternal has already run on the
    // unchecked ends.
    if (!relEnd1.isOriginCompatibleWith(relEnd0.getType())) {
      throw new MetamodelException(2, "Can not join relationship ends when the second one is not outgoing from the type of the first one.");
    }
    this.relEnd0 = relEnd0;
    this.relEnd1 = relEnd1;
  }

  @Override
  public String serialize(final boolean inContext) {
    return serializeInternal(inContext, relEnd0, relEnd1);
  }

  private static String serializeInternal(final boolean inContext, final RRelationshipEndExpression relEnd0,
      final RRelationshipEndExpression relEnd1) {
    // relEnd1 is always serialized in context because it continues from relEnd0. Only relEnd0
    // decides whether the base type prefix appears.
    return inContext ? relEnd0.serialize(true) + relEnd1.serialize(true) : relEnd0.serialize(false) + relEnd1.serialize(true);
  }

  @Override
  public @Nullable ElasticValue<ObjectExpression> apply(final @Nullable ObjectExpression input) {
    Set<ObjectExpression> result = new HashSet<ObjectExpression>();
    // Objects reached through several middle objects appear once in the set. If relEnd0 reaches
    // nothing, the result is an empty many-value.
    for (ObjectExpression middle : relEnd0.apply(input)) {
      result.addAll(relEnd1.apply(middle).getMany());
    }
    return ElasticValue.many(result);
  }

  @Override
  public RRelationshipEndExpression getOpposite() {
    // Reverses the path: relEnd1's opposite runs first, then relEnd0's opposite, held by relEnd1's
    // target type. The constructor checks compatibility again.
    return new JoinRelationshipEnd(relEnd1.getType(), relEnd1.getOpposite(), relEnd0.getOpposite());
  }

  @Override
  public String getAbbreviation(final Locale locale) {
    // Names are built from the start type (relEnd0's opposite type) and both ends.
    return formatName(locale, relEnd0.getOpposite().getType().getAbbreviation(locale), relEnd0.getAbbreviation(locale), relEnd1
        .getAbbreviation(locale));
  }

  @Override
  public String getDescription(final Locale locale) {
    return formatDescription(locale, relEnd0.getOpposite().getType().getName(locale), relEnd0.getName(locale), relEnd1.getName(locale));
  }

  @Override
  public String getName(final Locale locale) {
    return formatName(locale, relEnd0.getOpposite().getType().getName(locale), relEnd0.getName(locale), relEnd1.getName(locale));
  }

  @Override
  public String getPluralName(final Locale locale) {
    return formatName(locale, relEnd0.getOpposite().getType().getPluralName(locale), relEnd0.getPluralName(locale), relEnd1.getPluralName(locale));
  }

  @Override
  public boolean isOriginCompatibleWith(final RStructuredTypeExpression type) {
    // Only the first step decides where the joined path may start.
    return relEnd0.isOriginCompatibleWith(type);
  }
}
