package de.zaltevik.iteraplan.businesslogic.service;

import de.zaltevik.iteraplan.model.queries.SavedQuery;
import de.zaltevik.iteraplan.model.xml.ReportXML;

/**
 * A service for the saved queries.
 */
public interface SavedQueryService extends Service {

  /**
   * @return the saved query of the given id
   */
  SavedQuery getSavedQuery(Integer id);

  /**
   * @return the report the saved query holds
   */
  ReportXML getSavedReport(SavedQuery savedQuery);
}
