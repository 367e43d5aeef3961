package de.zaltevik.iteraplan.elasticmi.messages.validate;

import de.zaltevik.iteraplan.elasticmi.messages.LocalizedMiMessage;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;

import java.util.Set;

/**
 * Reports objects of a relationship type that relate the same objects. Parameters: {0} the type, {1} the objects.
 */
public class DuplicateRelatorMessage extends LocalizedMiMessage {

  public DuplicateRelatorMessage(RStructuredTypeExpression type, Set<ObjectExpression> duplicates) {
    super(Severity.ERROR, "de.zaltevik.iteraplan.elasticmi.validate.duplicateRelator", Names.of(type), sortedNamesOf(duplicates, type));
  }
}
