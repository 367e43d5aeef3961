package de.zaltevik.iteraplan.businesslogic.service;

import de.zaltevik.iteraplan.model.OverviewElementLists;

/**
 * A service for creating an overview of all pending and recently approved elements. The privileges of the currently logged in user apply.
 */
public interface OverviewService {

  /**
   * @return The sorted and filtered lists of pending and recent elements, grouped by the element's type.
   */
  OverviewElementLists getElementLists();
}
