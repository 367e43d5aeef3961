package de.zaltevik.iteraplan.elasticmi.validate.model;

import de.zaltevik.iteraplan.elasticmi.messages.MessageListener;
import de.zaltevik.iteraplan.elasticmi.model.Model;

/**
 * A model validator validates a Model instance against its Metamodel according to some rules like
 * cardinality constraints, cyclic dependency validation, hierarchy integrity validation, etc.<br/>
 * All validators have in common, that they try to apply all their rules on a given model and add all
 * violations to the {@link MessageListener}. Thus, the caller gets a full list of violations against
 * <b>all</b> rules and not just the first one.
 *
 * @see ModelValidators for factory methods
 */
public interface ModelValidator {
   /**
    * Returns false if any rule was violated. Every violation goes to the listener rather than
    * stopping at the first.
    */
   boolean validate(Model model, MessageListener messageListener);
}
