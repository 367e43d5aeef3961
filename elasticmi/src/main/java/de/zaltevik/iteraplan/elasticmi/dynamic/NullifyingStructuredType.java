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
 * The objects of a base type plus one null object, which has no values and no links
 * (<code>B.nullify()</code>). The null object stands for "none" where a result must not be empty.
 */
public class NullifyingStructuredType extends DynamicStructuredTypeImpl implements RStructuredTypeExpression {

  private static final long     serialVersionUID    = -1409271945713512431L;

  protected static final String OPERATOR_IDENTIFIER = "nullify";

  public NullifyingStructuredType(final RStructuredTypeExpression baseType) {
    super(serializeInternal(false, baseType), new OperatorExpressionNaming(OPERATOR_IDENTIFIER), baseType);
  }

  private static String serializeInternal(final boolean inContext, final RStructuredTypeExpression baseType) {
    String operator = "." + OPERATOR_IDENTIFIER + "()";
    return inContext ? operator : baseType.serialize(false) + operator;
  }

  @Override
  public String serialize(final boolean inContext) {
    return serializeInternal(inContext, getBaseType());
  }

  /**
   * @return the null object of this type in the model; the same object on every call
   */
  ObjectExpression getNullObject(final Model model) {
    return DerivedObjectExpression.get(model, getPersistentName(), null);
  }

  @Override
  public ElasticValue<ObjectExpression> apply(final Model model) {
    Set<ObjectExpression> result = Sets.newLinkedHashSet(getBaseType().apply(model).getMany());
    result.add(getNullObject(model));
    return ElasticValue.many(result);
  }

  /**
   * The base type's ends apply unchanged; from the null object they lead nowhere.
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
    return equals(obj);
  }

  @Override
  public int rHashCode() {
    return hashCode();
  }

  @Override
  public String getAbbreviation(final Locale locale) {
    return formatName(locale, getBaseType().getAbbreviation(locale));
  }

  @Override
  public String getDescription(final Locale locale) {
    return formatDescription(locale, getBaseType().getName(locale));
  }

  @Override
  public String getName(final Locale locale) {
    return formatName(locale, getBaseType().getName(locale));
  }

  @Override
  public String getPluralName(final Locale locale) {
    return formatName(locale, getBaseType().getPluralName(locale));
  }
}
