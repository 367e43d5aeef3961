package de.zaltevik.iteraplan.elasticmi.messages.validate;

import de.zaltevik.iteraplan.elasticmi.messages.LocalizedMiMessage;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;

import java.util.Set;

/**
 * Reports objects that form a cycle over a relationship that must be acyclic. Parameters: {0} the type, {1} the
 * relationship end, {2} the objects.
 */
public class CyclicViolationMessage extends LocalizedMiMessage {

  public CyclicViolationMessage(RStructuredTypeExpression type, RRelationshipEndExpression relationshipEnd, Set<ObjectExpression> objects) {
    super(Severity.ERROR, "de.zaltevik.iteraplan.elasticmi.validate.cyclic", Names.of(type), Names.of(relationshipEnd), sortedNamesOf(objects, type));
  }
}
