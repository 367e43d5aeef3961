/*
 * Defines a derived integer property whose value at an object is how many values a wrapped feature
 * yields there. apply evaluates the feature on the object and wraps the size as a single
 * BigInteger value. The persistent name and the serialization are both the feature's context-free
 * serialization inside count(...). The texts come from the count operator naming, with the
 * feature's own name or abbreviation as argument.
 */
package de.zaltevik.iteraplan.elasticmi.dynamic;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic.AtomicDataType;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.math.BigInteger;
import java.util.Locale;

/**
 * The number of values of a feature at an object: of a property's values, or of the objects
 * reached over a relationship end (<code>count(/r)</code>). Always exactly one integer.
 */
public class CountProperty extends DynamicPropertyImpl implements RPropertyExpression {

  private static final long                serialVersionUID    = -8137013655853958342L;

  protected static final String            OPERATOR_IDENTIFIER = "count";

  private final RFeatureExpression<?, ?>   feature;

  public CountProperty(final RFeatureExpression<?, ?> feature) {
    // Bounds are 1 and 1 because exactly one count is produced, even when the feature yields
    // nothing and the count is 0. It is not defining, is suitable for display, and is not
    // technical, unique or temporal.
    super(serializeInternal(feature), new OperatorExpressionNaming(OPERATOR_IDENTIFIER), 1, 1, false, AtomicDataType.INTEGER.type(), true, false,
        false, false);
    this.feature = feature;
  }

  /**
   * The serialized form ignores inContext, as foldLevel does.
   */
  private static String serializeInternal(final RFeatureExpression<?, ?> feature) {
    return OPERATOR_IDENTIFIER + "(" + feature.serialize(true) + ")";
  }

  @Override
  public String serialize(final boolean inContext) {
    return serializeInternal(feature);
  }

  @Override
  public ElasticValue<ValueExpression> apply(final ObjectExpression input) {
    // For example, a relationship end that reaches three objects gives the single value 3.
    return ElasticValue.one(ValueExpression.create(BigInteger.valueOf(feature.apply(input).getSize())));
  }

  @Override
  public String getAbbreviation(final Locale locale) {
    return formatName(locale, feature.getAbbreviation(locale));
  }

  @Override
  public String getDescription(final Locale locale) {
    return formatDescription(locale, feature.getName(locale));
  }

  @Override
  public String getName(final Locale locale) {
    return formatName(locale, feature.getName(locale));
  }

  @Override
  public String getPluralName(final Locale locale) {
    return formatName(locale, feature.getPluralName(locale));
  }
}
