package de.zaltevik.iteraplan.businesslogic.service;

import java.util.ArrayList;

import de.zaltevik.iteraplan.businesslogic.reports.query.options.QueryResult;
import de.zaltevik.iteraplan.model.xml.query.QueryFormXML;
import de.zaltevik.iteraplan.model.xml.query.QueryResultXML;

/**
 * Turns stored queries into queries ready to be run, with no post-processing steps and no time-series condition.
 */
public class InitFormHelperServiceImpl implements InitFormHelperService {

  /** {@inheritDoc} */
  @Override
  public QueryResult getQueryResult(QueryResultXML queryResultXML) {
    return new QueryResult(new ArrayList<QueryFormXML>(queryResultXML.getQueryForms()));
  }
}
