package de.zaltevik.iteraplan.persistence.dao;

import de.zaltevik.iteraplan.model.Project;

/**
 * Reads and writes {@link Project}s.
 */
public class ProjectDAO extends DAOTemplate<Project, Integer> {

  public ProjectDAO() {
    super(Project.class);
  }
}
