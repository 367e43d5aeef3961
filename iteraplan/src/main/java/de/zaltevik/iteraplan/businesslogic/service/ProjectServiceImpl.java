/*
 * Specialises the hierarchical building block service for Project: it supplies ProjectDAO and adds
 * the current user's delete-permission check before deletion. It removes orphaned attribute values
 * and assignments after deletion, and it saves the project's attribute values before the inherited
 * save.
 */
package de.zaltevik.iteraplan.businesslogic.service;

import de.zaltevik.iteraplan.model.Project;
import de.zaltevik.iteraplan.persistence.dao.DAOTemplate;
import de.zaltevik.iteraplan.persistence.dao.ProjectDAO;

/**
 * A service for {@link Project}s.
 * It is based on the generic {@link de.zaltevik.iteraplan.businesslogic.service.AbstractHierarchicalBuildingBlockService}.
 */
public class ProjectServiceImpl extends AbstractHierarchicalBuildingBlockService<Project> implements ProjectService {

  private ProjectDAO projectDAO;

  @Override
  protected void checkDelete(Project bb) {

    super.checkDelete(bb);
    // Inherited delete checks run first, and the current user's delete permissions are checked
    // afterwards.
    checkDeletePermissionsCurrentPerms(bb);

  }

  @Override
  protected void onAfterDelete(Project bb) {
    // Deleting a project can leave attribute values or assignments with no owner, so they are
    // purged here.
    getAttributeValueService().removeOrphanedAttributeValuesAndAssignments();
  }

  @Override
  protected DAOTemplate<Project, Integer> getDao() {
    return projectDAO;
  }

  /**
   * Sets the projectDAO.
   * 
   * @param projectDAO
   *          The projectDAO to set.
   */
  public void setProjectDAO(ProjectDAO projectDAO) {
    this.projectDAO = projectDAO;
  }

  @Override
  public Project saveOrUpdate(Project entity, boolean cleanup) {
    // Attribute values are persisted before the superclass saves or updates the project itself.
    getAttributeValueService().saveOrUpdateAttributeValues(entity);
    return super.saveOrUpdate(entity, cleanup);
  }

}
