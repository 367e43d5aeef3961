package de.zaltevik.iteraplan.elasticmi.messages.validate;

import de.zaltevik.iteraplan.elasticmi.messages.LocalizedMiMessage;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;

import java.util.Collection;

/**
 * Reports objects that share the value of a unique property. Parameters: {0} the type, {1} the objects, {2} the
 * property.
 */
public class UniquenessConstraintViolationMessage extends LocalizedMiMessage {

  public UniquenessConstraintViolationMessage(RStructuredTypeExpression type, Collection<ObjectExpression> objects, RPropertyExpression property) {
    super(Severity.ERROR, "de.zaltevik.iteraplan.elasticmi.validate.uniqueness", Names.of(type), sortedNamesOf(objects, type), Names.of(property));
  }
}
