package de.zaltevik.iteraplan.elasticmi.metamodel.read;

import java.util.List;

/**
 * A named group of structured types.
 */
public interface RTypeGroup extends RNamedExpression {

  List<RStructuredTypeExpression> getStructuredTypes();

  /**
   * @return the type, or <code>null</code>
   */
  RStructuredTypeExpression findStructuredTypeByPersistentName(String persistentName);
}
