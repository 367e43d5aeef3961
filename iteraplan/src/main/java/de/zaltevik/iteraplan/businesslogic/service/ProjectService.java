package de.zaltevik.iteraplan.businesslogic.service;

import de.zaltevik.iteraplan.model.Project;

/**
 * A service for {@link Project}s.
 * It is based on the generic {@link HierarchicalBuildingBlockService}.
 */
public interface ProjectService extends HierarchicalBuildingBlockService<Project, Integer> {
}
