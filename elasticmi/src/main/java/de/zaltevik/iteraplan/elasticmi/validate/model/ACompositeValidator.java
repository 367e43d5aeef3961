/*
 * Runs each validator returned by getValidators against the same model and listener and combines
 * their results. The model is valid only if every one of them passes.
 */
package de.zaltevik.iteraplan.elasticmi.validate.model;

import de.zaltevik.iteraplan.elasticmi.messages.MessageListener;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.model.Model;

import java.util.Collection;

public abstract class ACompositeValidator extends AModelValidator implements ModelValidator {

  protected ACompositeValidator(RMetamodel rMetamodel) {
    super(rMetamodel);
  }

  @Override
  public boolean validate(Model model, MessageListener messageListener) {
    boolean result = true;
    for (ModelValidator validator : getValidators()) {
      // The validator is called before the && so that every validator runs and reports its
      // messages, even after an earlier one has failed.
      result = validator.validate(model, messageListener) && result;
    }
    return result;
  }

  protected abstract Collection<ModelValidator> getValidators();

}
