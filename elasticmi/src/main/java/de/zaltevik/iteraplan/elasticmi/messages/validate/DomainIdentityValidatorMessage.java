package de.zaltevik.iteraplan.elasticmi.messages.validate;

import de.zaltevik.iteraplan.elasticmi.messages.LocalizedMiMessage;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;

/**
 * Messages of the domain identity check. Parameters: {0} the type, {1} the identity value shared by several objects.
 */
public final class DomainIdentityValidatorMessage extends LocalizedMiMessage {

  private static final String KEY_PREFIX = "de.zaltevik.iteraplan.elasticmi.validate.domainIdentity.";

  private DomainIdentityValidatorMessage(Severity severity, String key, Object... param) {
    super(severity, KEY_PREFIX + key, param);
  }

  /**
   * The type has no defining feature, so the identity of its objects is not checked.
   */
  public static DomainIdentityValidatorMessage createIncompleteTypeMessage(RStructuredTypeExpression type) {
    return new DomainIdentityValidatorMessage(Severity.WARNING, "incompleteType", Names.of(type));
  }

  /**
   * Several objects of the type share the identity value.
   */
  public static DomainIdentityValidatorMessage createViolationMessage(RStructuredTypeExpression type, String domainIdentityValue) {
    return new DomainIdentityValidatorMessage(Severity.ERROR, "violation", Names.of(type), domainIdentityValue);
  }
}
