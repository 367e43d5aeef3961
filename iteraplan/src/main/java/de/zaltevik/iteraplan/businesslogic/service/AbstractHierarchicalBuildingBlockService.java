package de.zaltevik.iteraplan.businesslogic.service;

import org.hibernate.Hibernate;

import de.zaltevik.iteraplan.common.UserContext;
import de.zaltevik.iteraplan.common.error.IteraplanBusinessException;
import de.zaltevik.iteraplan.common.util.Preconditions;
import de.zaltevik.iteraplan.model.BuildingBlock;
import de.zaltevik.iteraplan.persistence.dao.DAOTemplate;

/**
 * Base of the services of hierarchical building blocks: saving, and deleting through {@link #checkDelete},
 * the delete itself and {@link #onAfterDelete}. A subclass supplies the DAO.
 * 
 * @param <T>
 *          the building-block type
 */
public abstract class AbstractHierarchicalBuildingBlockService<T extends BuildingBlock> {

  private AttributeValueService attributeValueService;

  protected abstract DAOTemplate<T, Integer> getDao();

  public T saveOrUpdate(T entity, boolean cleanup) {
    T saved = getDao().saveOrUpdate(entity);
    if (cleanup) {
      attributeValueService.removeOrphanedAttributeValuesAndAssignments();
    }
    return saved;
  }

  public void deleteEntity(T entity) {
    checkDelete(entity);
    getDao().delete(entity);
    onAfterDelete(entity);
  }

  /**
   * Refuses to delete what cannot be deleted; here only a null building block.
   */
  protected void checkDelete(T entity) {
    Preconditions.checkNotNull(entity, "Try to delete a building block, but it was null");
  }

  /**
   * Refuses the delete (error 2005) unless the current user may delete building blocks of the entity's type.
   */
  protected void checkDeletePermissionsCurrentPerms(T entity) {
    String typeName = Hibernate.getClass(entity).getSimpleName();
    if (!UserContext.getCurrentPerms().userHasBbTypeDeletePermission(typeName)) {
      throw new IteraplanBusinessException(2005, new Object[] { typeName });
    }
  }

  /**
   * Runs after a delete; does nothing here.
   */
  protected void onAfterDelete(T entity) {
    // nothing to do by default
  }

  public AttributeValueService getAttributeValueService() {
    return attributeValueService;
  }

  public void setAttributeValueService(AttributeValueService attributeValueService) {
    this.attributeValueService = attributeValueService;
  }
}
