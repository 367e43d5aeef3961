/*
 * Restricts a base type's objects to those a FilterPredicate accepts, and keeps the base type's
 * relationship ends and domain equivalence unchanged. The serialized form appends the bracketed
 * predicate to the base type's form. It is built once in the constructor for the persistent name
 * and again on each serialize call. apply evaluates the base type against the model and passes its
 * objects through filter. Names and descriptions fill the operator's message patterns with the
 * base type's text and the predicate's serialized form.
 */
package de.zaltevik.iteraplan.elasticmi.dynamic;

import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Locale;
import java.util.Set;

/**
 * The objects of a base type for which a predicate holds (<code>B[p]</code>). Features are those
 * of the base type.
 */
public class FilteredStructuredType extends DynamicStructuredTypeImpl implements RStructuredTypeExpression {

  private static final long     serialVersionUID    = 6385113011767385367L;

  /**
   * Operator id under which OperatorExpressionNaming looks up the name, plural name, description
   * and abbreviation patterns of filtered types.
   */
  protected static final String OPERATOR_IDENTIFIER = "filter";

  private final FilterPredicate predicate;

  public FilteredStructuredType(final RStructuredTypeExpression baseType, final FilterPredicate predicate) {
    // The superclass gets the out-of-context form as persistent name, e.g. a base serializing to B
    // and a predicate to p give B[p]. The predicate field is not yet assigned while the super
    // arguments are evaluated, so the static helper takes the predicate as a parameter.
    super(serializeInternal(false, baseType, predicate), new OperatorExpressionNaming(OPERATOR_IDENTIFIER), baseType);
    this.predicate = predicate;
  }

  /**
   * "[p]" in context, else "B[p]".
   */
  private static String serializeInternal(final boolean inContext, final RStructuredTypeExpression baseType, final FilterPredicate predicate) {
    String filter = "[" + predicate.serialize() + "]";
    // In context only the bracket part is returned, to follow an expression that already names the
    // base type.
    return inContext ? filter : baseType.serialize(false) + filter;
  }

  @Override
  public String serialize(final boolean inContext) {
    return serializeInternal(inContext, getBaseType(), predicate);
  }

  @Override
  public ElasticValue<ObjectExpression> apply(final Model model) {
    // The filtered set is wrapped with ElasticValue.many whatever the number of objects that pass.
    return ElasticValue.many(filter(getBaseType().apply(model), predicate));
  }

  /**
   * @return a new set of the objects for which the predicate holds
   */
  static Set<ObjectExpression> filter(final ElasticValue<ObjectExpression> objects, final FilterPredicate predicate) {
    // A linked set keeps the base type's iteration order and drops duplicates; an empty input
    // yields an empty set.
    Set<ObjectExpression> result = Sets.newLinkedHashSet();
    for (ObjectExpression candidate : objects) {
      if (predicate.apply(candidate)) {
        result.add(candidate);
      }
    }
    return result;
  }

  /**
   * The base type's ends apply to the remaining objects unchanged.
   */
  @Override
  protected RRelationshipEndExpression wrap(final RRelationshipEndExpression baseRelEnd) {
    return baseRelEnd;
  }

  @Override
  public boolean areDomainEquivalent(final ElasticValue<ObjectExpression> o1, final ElasticValue<ObjectExpression> o2) {
    return getBaseType().areDomainEquivalent(o1, o2);
  }

  @Override
  public boolean rEquals(final Object obj) {
    // rEquals and rHashCode defer to equals and hashCode, so the two pairs agree.
    return equals(obj);
  }

  @Override
  public int rHashCode() {
    return hashCode();
  }

  @Override
  public String getAbbreviation(final Locale locale) {
    // Abbreviation, name and plural name pass the base type's matching text as {0} and the
    // predicate string as {1}; the description uses the base type's singular name.
    return formatName(locale, getBaseType().getAbbreviation(locale), predicate.serialize());
  }

  @Override
  public String getDescription(final Locale locale) {
    return formatDescription(locale, getBaseType().getName(locale), predicate.serialize());
  }

  @Override
  public String getName(final Locale locale) {
    return formatName(locale, getBaseType().getName(locale), predicate.serialize());
  }

  @Override
  public String getPluralName(final Locale locale) {
    return formatName(locale, getBaseType().getPluralName(locale), predicate.serialize());
  }
}
