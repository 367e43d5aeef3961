/*
 * Checks, for each structured type of the metamodel, each object of that type in the model and
 * each feature of each of the type's feature groups, that the number of values lies within the
 * feature's lower and upper bound. Violations are logged and passed to the listener as messages.
 * Upper-bound violations always make the model invalid. A lower-bound violation does so only when
 * the feature group is not a MIXIN; in a MIXIN group it becomes a warning. The constructor flag
 * can switch the lower-bound check off entirely.
 */
package de.zaltevik.iteraplan.elasticmi.validate.model;

import com.google.common.base.Preconditions;

import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.elasticmi.messages.MessageListener;
import de.zaltevik.iteraplan.elasticmi.messages.validate.CardinalityConstraintViolationMessage;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureGroup;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

public class CardinalityConstraintValidator extends AModelValidator implements ModelValidator {

  private static final Logger       LOGGER = Logger.getIteraplanLogger(CardinalityConstraintValidator.class);

  /**
   * When true, validateLowerBound reports nothing and returns true, so only upper bounds can fail
   * the model.
   */
  private final boolean             ignoreLowerBoundConstraints;

  protected CardinalityConstraintValidator(RMetamodel metamodel, boolean ignoreLowerBoundConstraints) {
    super(metamodel);
    this.ignoreLowerBoundConstraints = ignoreLowerBoundConstraints;
  }

  @Override
  public boolean validate(Model model, MessageListener messageListener) {
    Preconditions.checkNotNull(model);
    Preconditions.checkNotNull(messageListener);

    boolean valid = true;
    for (RStructuredTypeExpression rType : getRMetamodel().getStructuredTypes()) {
      ElasticValue<ObjectExpression> objectExpressions = rType.apply(model);
      for (ObjectExpression object : objectExpressions) {
        for (RFeatureGroup fGroup : rType.getFeatureGroups()) {
          // Strictness depends only on the group, so it is worked out once for all features in
          // that group.
          boolean isPredefined = isLowerBoundConstraintStrict(fGroup);

          for (RFeatureExpression<?, ?> rFeature : fGroup.getAllFeatures()) {
            // The non-short-circuit &= runs both checks for every feature, so every violation is
            // reported even after the result is already false.
            valid &= validateLowerBound(messageListener, rType, object, isPredefined, rFeature);
            valid &= validateUpperBound(messageListener, rType, object, rFeature);
          } // for all features end
        } // for all fGroups end
      } // for all elements of current rType end
    } // for all structured types end
    return valid;
  }

  protected boolean validateLowerBound(MessageListener messageListener, RStructuredTypeExpression rType, ObjectExpression object, boolean isPredefined,
      RFeatureExpression<?, ?> rFeature) {
    int numberOfValues = rFeature.apply(object).getSize();
    // For example, with a lower bound of 1, a feature with 0 values is reported, while one with 1
    // value passes.
    if (numberOfValues < rFeature.getLowerBound() && !ignoreLowerBoundConstraints) {
      LOGGER.warn(rFeature.getPersistentName() + " of " + object.toString() + " has no value assigned.");
      // A warning returns true, so a lower-bound violation in a MIXIN group leaves the overall
      // result unchanged.
      if (isPredefined) {
        messageListener.onMessage(CardinalityConstraintViolationMessage.lowerBoundError(rFeature, rType, object, numberOfValues));
        return false;
      } else {
        messageListener.onMessage(CardinalityConstraintViolationMessage.lowerBoundWarning(rFeature, rType, object, numberOfValues));
        return true;
      }
    }
    return true;
  }

  protected boolean validateUpperBound(MessageListener messageListener, RStructuredTypeExpression rType, ObjectExpression object, RFeatureExpression<?, ?> rFeature) {
    int numberOfValues = rFeature.apply(object).getSize();
    // For example, with an upper bound of 1, a feature holding 2 values is an error and makes the
    // result false.
    if (numberOfValues > rFeature.getUpperBound()) {
      LOGGER.warn(rFeature.getPersistentName() + " of " + object.toString() + " has a cardinality of " + numberOfValues + " but cardinality must be between "
          + rFeature.getLowerBound() + " and " + rFeature.getUpperBound());
      messageListener.onMessage(CardinalityConstraintViolationMessage.upperBoundError(rFeature, rType, object, numberOfValues));
      return false;
    }
    return true;
  }

  /**
   * Returns if validation failure due to a violation of the lower bound constraint of a property or relationship end.
   * 
   * @param fGroup
   *          the feature group
   * @return true if the lower bound constraint is strict.
   */
  private boolean isLowerBoundConstraintStrict(RFeatureGroup fGroup) {
    // Any group kind other than MIXIN, including a null kind, counts as strict.
    return !RFeatureGroup.FragmentKind.MIXIN.equals(fGroup.getKind());
  }

}
