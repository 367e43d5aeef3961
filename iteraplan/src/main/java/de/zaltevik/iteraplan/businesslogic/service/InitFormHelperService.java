package de.zaltevik.iteraplan.businesslogic.service;

import de.zaltevik.iteraplan.businesslogic.reports.query.options.QueryResult;
import de.zaltevik.iteraplan.model.xml.query.QueryResultXML;

/**
 * Turns stored queries into queries ready to be run.
 */
public interface InitFormHelperService extends Service {

  /**
   * @return the query with the stored query's forms
   */
  QueryResult getQueryResult(QueryResultXML queryResultXML);
}
