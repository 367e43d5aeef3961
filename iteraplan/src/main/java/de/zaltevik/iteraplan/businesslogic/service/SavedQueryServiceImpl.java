package de.zaltevik.iteraplan.businesslogic.service;

import de.zaltevik.iteraplan.common.error.IteraplanBusinessException;
import de.zaltevik.iteraplan.model.queries.SavedQuery;
import de.zaltevik.iteraplan.model.xml.ReportXML;
import de.zaltevik.iteraplan.model.xml.query.QueryFormXML;
import de.zaltevik.iteraplan.model.xml.query.QueryResultXML;
import de.zaltevik.iteraplan.persistence.dao.DAOTemplate;

/**
 * Reads the saved queries from the database. A saved query holds one query with one form.
 */
public class SavedQueryServiceImpl implements SavedQueryService {

  /** The error code of an unknown saved query. */
  public static final int                 UNKNOWN_SAVED_QUERY = 11005;

  private DAOTemplate<SavedQuery, Integer> savedQueryDAO;

  /**
   * {@inheritDoc}
   * 
   * @throws IteraplanBusinessException
   *           ({@value #UNKNOWN_SAVED_QUERY}) if there is none
   */
  @Override
  public SavedQuery getSavedQuery(Integer id) {
    SavedQuery savedQuery = savedQueryDAO.loadObjectById(id);
    if (savedQuery == null) {
      throw new IteraplanBusinessException(UNKNOWN_SAVED_QUERY, new Object[] { id });
    }
    return savedQuery;
  }

  /** {@inheritDoc} */
  @Override
  public ReportXML getSavedReport(SavedQuery savedQuery) {
    QueryResultXML queryResult = new QueryResultXML();
    queryResult.getQueryForms().add(new QueryFormXML(savedQuery.getResultType(), savedQuery.getAttributeTypeName(), savedQuery.getAttributeValue()));
    ReportXML report = new ReportXML();
    report.getQueryResults().add(queryResult);
    return report;
  }

  public void setSavedQueryDAO(DAOTemplate<SavedQuery, Integer> savedQueryDAO) {
    this.savedQueryDAO = savedQueryDAO;
  }
}
