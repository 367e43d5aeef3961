package de.zaltevik.iteraplan.elasticmi.dynamic;

import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic.AtomicDataType;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.math.BigInteger;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * A foldlevel nested in an transient expression could be transformed to a new derived property,
 * which would then be chained to the property at the outer expression. In this case the
 * foldlevel serves as a tag, which does notalter the serialized string.
 */
public class KleeneProperty extends DynamicPropertyImpl implements RPropertyExpression {

  private static final long                serialVersionUID  = 3911430456552596187L;

  protected static final String            OPERATOR_IDENTIFIER = "kleeneProperty";

  private final RRelationshipEndExpression relEnd;

  /**
   * A {@link KleeneProperty} traverses a selfrelationship, and computes the step length
   * from starting point {@link ObjectExpression}. The operation is valid only for
   * selfrelationships, where the start type and the end type of the traversal are the same
   * type.
   *
   * @param relationshipEnd Self-relationship derived by the {@link KleeneProperty}.
   */
  public KleeneProperty(final RRelationshipEndExpression relationshipEnd) {
    // Always exactly one integer value. The serialized form ignores inContext.
    super(serializeInternal(relationshipEnd), new OperatorExpressionNaming(OPERATOR_IDENTIFIER), 1, 1, false, AtomicDataType.INTEGER.type(), true,
        false, false, false);
    // This runs after super, so the serialized string is already built when a
    // non-self-relationship is rejected.
    if (!relationshipEnd.isSelfRelationship()) {
      throw new MetamodelException(2, "Kleene property can only be applied to self-relationships");
    }
    relEnd  = relationshipEnd;
  }

  private static String serializeInternal(final RRelationshipEndExpression relEnd) {
    return "foldLevel(" + relEnd.serialize(true) + ")";
  }

  @Override
  public String serialize(final boolean inContext) {
    return serializeInternal(relEnd);
  }

  @Override
  public @Nullable ElasticValue<ValueExpression> apply(final @Nullable ObjectExpression input) {
    // The visited set is shared across the whole recursion, so each object is expanded at most
    // once. The int level is widened to long and then to BigInteger.
    long depth = computeLevel(input, relEnd, new HashSet<ObjectExpression>());
    return ElasticValue.one(ValueExpression.create(BigInteger.valueOf(depth)));
  }

  /**
   * Returns 0 when from is already visited or has no unvisited neighbour. Otherwise it returns 1
   * plus the smallest level among those neighbours. Example: for chain a -> b -> c, c gives 0, b
   * gives 1 and a gives 2.
   */
  private static int computeLevel(final ObjectExpression from, final RRelationshipEndExpression over, final Collection<ObjectExpression> toIgnore) {
    Set<ObjectExpression> nextOEs = Sets.newHashSet();
    if (!toIgnore.contains(from)) {
      toIgnore.add(from);
      Collection<ObjectExpression> localNextOEs = over.apply(from).getMany();
      for (ObjectExpression relatedOE : localNextOEs) {
        // Self-links are skipped, so an object linked only to itself has level 0.
        if (!from.equals(relatedOE) && !toIgnore.contains(relatedOE)) {
          nextOEs.add(relatedOE);
        }
      }
    }

    if (nextOEs.isEmpty()) {
      return 0;
    } else {
      // Starting one below MAX_VALUE keeps distance + 1 within int range.
      int distance = Integer.MAX_VALUE - 1;
      for (ObjectExpression oe : nextOEs) {
        distance = Math.min(computeLevel(oe, over, toIgnore), distance);
      }
      return distance + 1;
    }
  }

  @Override
  public String getAbbreviation(final Locale locale) {
    return formatName(locale, relEnd.getAbbreviation(locale));
  }

  @Override
  public String getDescription(final Locale locale) {
    return formatDescription(locale, relEnd.getName(locale));
  }

  @Override
  public String getName(final Locale locale) {
    return formatName(locale, relEnd.getName(locale));
  }

  @Override
  public String getPluralName(final Locale locale) {
    return formatName(locale, relEnd.getPluralName(locale));
  }
}
