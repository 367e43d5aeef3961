/*
 * Defines a type whose instances are the base type's instances plus every object reached from one
 * of them in a single step over a self-relationship end. The constructor rejects ends that are not
 * self-relationships, and the persistent name is the serialized expression. Base properties pass
 * through unchanged, while every relationship end is rewrapped so that it belongs to the expanded
 * type. Names, equality and hashing are derived from the base type and the expanding end.
 */
package de.zaltevik.iteraplan.elasticmi.dynamic;

import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Collection;
import java.util.Locale;

import javax.annotation.Nullable;

/**
 * Type that applies the expand operator to a base type along some self-relationship.
 *
 */
public class ExpandedStructuredType extends DynamicStructuredTypeImpl implements RStructuredTypeExpression {
  
  private static final long       serialVersionUID  = -8501307341866889482L;
  
  /**
   * Operator keyword used in serialized forms and reused by the relationship end classes for their
   * naming keys.
   */
  protected static final String OPERATOR_IDENTIFIER = "expand"; 

  private final RRelationshipEndExpression relEnd;

  public ExpandedStructuredType(final RStructuredTypeExpression baseType, final RRelationshipEndExpression expandingEnd) {
    // The persistent name is the out-of-context serialization, e.g. base T with an end serializing
    // as E in context gives "T.expand(E)".
    super(seralizeInternal(false, baseType, expandingEnd), new OperatorExpressionNaming(OPERATOR_IDENTIFIER), baseType);
    if (!expandingEnd.isSelfRelationship()) {
      throw new MetamodelException(2, "Can only expand over self-relationships.");
    }
    this.relEnd = expandingEnd;
  }

  @Override
  public String getAbbreviation(final Locale locale) {
    return formatName(locale, getBaseType().getAbbreviation(locale), relEnd.getAbbreviation(locale));
  }

  @Override
  public String getDescription(final Locale locale) {
    return formatDescription(locale, getBaseType().getAbbreviation(locale), relEnd.getAbbreviation(locale));
  }

  @Override
  public String getName(final Locale locale) {
    return formatName(locale, getBaseType().getName(locale), relEnd.getName(locale));
  }

  @Override
  public String getPluralName(final Locale locale) {
    return formatName(locale, getBaseType().getPluralName(locale), relEnd.getPluralName(locale));
  }

  @Override
  public String serialize(final boolean inContext) {
    return seralizeInternal(inContext, getBaseType(), relEnd);
  }

  /**
   * In context only the operator call ".expand(E)" is written so it can be appended to an
   * enclosing expression; otherwise the base type's own serialization comes first.
   */
  private static String seralizeInternal(final boolean inContext, final RStructuredTypeExpression baseType, final RRelationshipEndExpression relEnd) {
    return inContext ? 
        "." + OPERATOR_IDENTIFIER + "(" + relEnd.serialize(true) + ")" : 
        baseType.serialize(inContext) + "." + OPERATOR_IDENTIFIER + "(" + relEnd.serialize(true) + ")";
  }

  /**
   * Starts from a set of all base instances and adds the targets of the expanding end for each, so
   * duplicates collapse and the expansion is one step deep; e.g. base {A, B} with A linked to C
   * and C linked to D yields {A, B, C}, without D.
   */
  @Nullable
  @Override
  public ElasticValue<ObjectExpression> apply(@Nullable final Model input) {
    Collection<ObjectExpression> baseInstances = getBaseType().apply(input).getMany();
    Collection<ObjectExpression> result = Sets.newHashSet(baseInstances);
    for (ObjectExpression oe : baseInstances) {
      result.addAll(relEnd.apply(oe).getMany());
    }
    return ElasticValue.many(result);
  }

  /**
   * Null stays null so failed lookups still return null; every other end gets a new wrapper on
   * each call.
   */
  @Override
  protected RRelationshipEndExpression wrap(final RRelationshipEndExpression baseRelEnd) {
    if (baseRelEnd == null) {
      return null;
    }
    return new ExpandedFromRelationshipEnd(this, baseRelEnd);
  }

  @Override
  public boolean areDomainEquivalent(final ElasticValue<ObjectExpression> o1, final ElasticValue<ObjectExpression> o2) {
    return getBaseType().areDomainEquivalent(o1, o2);
  }

  @Override
  public boolean equals(final Object obj) {
    if (!(obj instanceof ExpandedStructuredType)) {
      return false;
    }
    ExpandedStructuredType other = (ExpandedStructuredType) obj;
    return other.getBaseType().equals(getBaseType()) && other.relEnd.equals(relEnd);
  }

  /**
   * Built from the operator and the persistent names of base type and end, not from the objects
   * compared in equals.
   */
  @Override
  public int hashCode() {
    return (OPERATOR_IDENTIFIER + getBaseType().getPersistentName() + relEnd.getPersistentName()).hashCode();
  }

  @Override
  public boolean rEquals(final Object obj) {
    return equals(obj);
  }

  @Override
  public int rHashCode() {
    return hashCode();
  }
}
