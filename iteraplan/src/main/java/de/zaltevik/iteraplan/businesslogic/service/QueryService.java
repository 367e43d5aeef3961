package de.zaltevik.iteraplan.businesslogic.service;

import java.util.List;

import de.zaltevik.iteraplan.businesslogic.reports.query.node.Node;
import de.zaltevik.iteraplan.businesslogic.reports.query.options.TabularReporting.TimeseriesQuery;
import de.zaltevik.iteraplan.businesslogic.reports.query.postprocessing.AbstractPostprocessingStrategy;
import de.zaltevik.iteraplan.model.BuildingBlock;

/**
 * Runs queries on the building blocks.
 */
public interface QueryService extends Service {

  /**
   * @return the same post-processing steps, typed for the given result type
   */
  <T extends BuildingBlock> List<AbstractPostprocessingStrategy<T>> disposeOfWildcard(
      List<AbstractPostprocessingStrategy<? extends BuildingBlock>> strategies, Class<T> resultType);

  /**
   * @param timeseriesQuery
   *          the time-series condition, null for none
   * @param strategies
   *          the post-processing steps
   * @return the building blocks the query tree selects, ordered by id
   */
  List<BuildingBlock> evaluateQueryTree(Node queryTree, TimeseriesQuery timeseriesQuery, List<AbstractPostprocessingStrategy<BuildingBlock>> strategies);
}
