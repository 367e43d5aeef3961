package de.zaltevik.iteraplan.businesslogic.service;

/**
 * A service for building blocks of one type that form a hierarchy.
 * 
 * @param <T>
 *          the building-block type
 * @param <ID>
 *          the type of its id
 */
public interface HierarchicalBuildingBlockService<T, ID> extends Service {

  /**
   * Saves the building block with its attribute values.
   * 
   * @param cleanup
   *          whether attribute values and assignments left without an owner are removed afterwards
   * @return the saved building block
   */
  T saveOrUpdate(T entity, boolean cleanup);

  /**
   * Deletes the building block after checking that it may be deleted, by the current user too.
   */
  void deleteEntity(T entity);
}
