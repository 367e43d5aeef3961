package de.zaltevik.iteraplan.model.xml.query;

import java.util.ArrayList;
import java.util.List;

/**
 * A query of a saved report as it is stored: its forms; a query without forms selects nothing.
 */
public class QueryResultXML {

  private final List<QueryFormXML> queryForms = new ArrayList<QueryFormXML>();

  public List<QueryFormXML> getQueryForms() {
    return queryForms;
  }
}
