package de.zaltevik.iteraplan.businesslogic.reports.query.options;

import java.util.ArrayList;
import java.util.List;

import de.zaltevik.iteraplan.businesslogic.reports.query.options.TabularReporting.TimeseriesQuery;
import de.zaltevik.iteraplan.businesslogic.reports.query.postprocessing.AbstractPostprocessingStrategy;
import de.zaltevik.iteraplan.model.BuildingBlock;
import de.zaltevik.iteraplan.model.xml.query.QueryFormXML;

/**
 * A query ready to be run: its forms, its post-processing steps and its time-series condition (none here).
 */
public class QueryResult {

  private final List<QueryFormXML>                                           queryForms;
  private final List<AbstractPostprocessingStrategy<? extends BuildingBlock>> selectedPostProcessingStrategies = new ArrayList<AbstractPostprocessingStrategy<? extends BuildingBlock>>();

  public QueryResult(List<QueryFormXML> queryForms) {
    this.queryForms = queryForms;
  }

  public List<QueryFormXML> getQueryForms() {
    return queryForms;
  }

  public List<AbstractPostprocessingStrategy<? extends BuildingBlock>> getSelectedPostProcessingStrategies() {
    return selectedPostProcessingStrategies;
  }

  /**
   * @return null: the queries here have no time-series condition
   */
  public TimeseriesQuery getTimeseriesQuery() {
    return null;
  }
}
