package de.zaltevik.iteraplan.model.xml;

import java.util.ArrayList;
import java.util.List;

import de.zaltevik.iteraplan.model.xml.query.QueryResultXML;

/**
 * A saved report as it is stored: its queries, each with its result.
 */
public class ReportXML {

  private final List<QueryResultXML> queryResults = new ArrayList<QueryResultXML>();

  public List<QueryResultXML> getQueryResults() {
    return queryResults;
  }
}
