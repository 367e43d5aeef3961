package de.zaltevik.iteraplan.elasticmi.metamodel.read;

import java.io.Serializable;
import java.util.List;

/**
 * A read metamodel: its value types, type groups with their structured types, and relationships. The find methods
 * return <code>null</code> for unknown names.
 */
public interface RMetamodel extends Serializable {

  /**
   * @return value types, then structured types
   */
  List<RTypeExpression<?>> getTypes();

  List<RNominalEnumerationExpression> getEnumerationTypes();

  List<RAtomicDataTypeExpression<?>> getAtomicDataTypes();

  List<RAtomicDataTypeExpression<?>> getDecoratedAtomicDataTypes();

  List<RAbstractValueTypeExpression> getAbstractValueTypes();

  List<RValueTypeExpression<?>> getValueTypes();

  List<RRelationshipExpression> getRelationships();

  RValueTypeExpression<?> findValueTypeByPersistentName(String persistentName);

  List<RTypeGroup> getTypeGroups();

  RTypeGroup findTypeGroupByPersistentName(String persistentName);

  List<RStructuredTypeExpression> getStructuredTypes();

  RStructuredTypeExpression findStructuredTypeByPersistentName(String persistentName);
}
