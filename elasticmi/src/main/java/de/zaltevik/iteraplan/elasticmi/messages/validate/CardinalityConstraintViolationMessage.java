package de.zaltevik.iteraplan.elasticmi.messages.validate;

import de.zaltevik.iteraplan.elasticmi.messages.LocalizedMiMessage;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;

import java.util.Collections;

/**
 * Reports an object whose number of values of a feature lies outside the feature's bounds. Parameters: {0} the type,
 * {1} the feature, {2} the object, {3} the number of values, {4} the lower and {5} the upper bound.
 */
public final class CardinalityConstraintViolationMessage extends LocalizedMiMessage {

  private static final String KEY_PREFIX = "de.zaltevik.iteraplan.elasticmi.validate.cardinality.";

  private CardinalityConstraintViolationMessage(Severity severity, String key, RFeatureExpression<?, ?> feature, RStructuredTypeExpression type,
      ObjectExpression object, int numberOfValues) {
    super(severity, KEY_PREFIX + key, Names.of(type), Names.of(feature), sortedNamesOf(Collections.singleton(object), type), numberOfValues,
        feature.getLowerBound(), feature.getUpperBound());
  }

  /**
   * Too few values of a feature that must have them.
   */
  public static CardinalityConstraintViolationMessage lowerBoundError(RFeatureExpression<?, ?> feature, RStructuredTypeExpression type,
      ObjectExpression object, int numberOfValues) {
    return new CardinalityConstraintViolationMessage(Severity.ERROR, "lowerBoundError", feature, type, object, numberOfValues);
  }

  /**
   * Too few values of a feature of a mixin, which need not be filled.
   */
  public static CardinalityConstraintViolationMessage lowerBoundWarning(RFeatureExpression<?, ?> feature, RStructuredTypeExpression type,
      ObjectExpression object, int numberOfValues) {
    return new CardinalityConstraintViolationMessage(Severity.WARNING, "lowerBoundWarning", feature, type, object, numberOfValues);
  }

  public static CardinalityConstraintViolationMessage upperBoundError(RFeatureExpression<?, ?> feature, RStructuredTypeExpression type,
      ObjectExpression object, int numberOfValues) {
    return new CardinalityConstraintViolationMessage(Severity.ERROR, "upperBoundError", feature, type, object, numberOfValues);
  }
}
