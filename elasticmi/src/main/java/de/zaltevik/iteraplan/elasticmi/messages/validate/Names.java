package de.zaltevik.iteraplan.elasticmi.messages.validate;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNamedExpression;

import org.apache.commons.lang.StringUtils;

/**
 * The names by which the validation messages refer to types and features.
 */
final class Names {

  private Names() {
    // no instances
  }

  /**
   * @return the name in the context's locale, or the persistent name if there is none
   */
  static String of(RNamedExpression named) {
    String name = named.getName();
    return StringUtils.isBlank(name) ? named.getPersistentName() : name;
  }
}
