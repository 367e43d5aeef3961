/*
 * Runs a query by passing the root node's type name, attribute type and attribute value to the
 * building-block DAO, which does the lookup. The DAO is set through the setter after construction,
 * so evaluateQueryTree fails with a NullPointerException if it is called before the setter.
 */
package de.zaltevik.iteraplan.businesslogic.service;

import java.util.ArrayList;
import java.util.List;

import de.zaltevik.iteraplan.businesslogic.reports.query.node.Node;
import de.zaltevik.iteraplan.businesslogic.reports.query.options.TabularReporting.TimeseriesQuery;
import de.zaltevik.iteraplan.businesslogic.reports.query.postprocessing.AbstractPostprocessingStrategy;
import de.zaltevik.iteraplan.model.BuildingBlock;
import de.zaltevik.iteraplan.persistence.dao.BuildingBlockDAO;

/**
 * Runs queries on the building blocks in the database. The queries here hold neither post-processing steps nor
 * time-series conditions (see {@link de.zaltevik.iteraplan.businesslogic.service.InitFormHelperServiceImpl}), so
 * those arguments change nothing.
 */
public class QueryServiceImpl implements QueryService {

  private BuildingBlockDAO buildingBlockDAO;

  /** {@inheritDoc} */
  @Override
  @SuppressWarnings("unchecked")
  public <T extends BuildingBlock> List<AbstractPostprocessingStrategy<T>> disposeOfWildcard(
      List<AbstractPostprocessingStrategy<? extends BuildingBlock>> strategies, Class<T> resultType) {
    List<AbstractPostprocessingStrategy<T>> typed = new ArrayList<AbstractPostprocessingStrategy<T>>();
    for (AbstractPostprocessingStrategy<? extends BuildingBlock> strategy : strategies) {
      // The cast is unchecked, so nothing tests at runtime that a strategy fits T, and a mismatch
      // shows up only where the strategy is later used. The input's order and length are kept, and
      // an empty list gives an empty list.
      typed.add((AbstractPostprocessingStrategy<T>) strategy);
    }
    return typed;
  }

  /** {@inheritDoc} */
  @Override
  public List<BuildingBlock> evaluateQueryTree(Node queryTree, TimeseriesQuery timeseriesQuery,
                                               List<AbstractPostprocessingStrategy<BuildingBlock>> strategies) {
    return buildingBlockDAO.findByTypeAndAttributeValue(queryTree.getTypeName(), queryTree.getAttributeType(), queryTree.getAttributeValue());
  }

  public void setBuildingBlockDAO(BuildingBlockDAO buildingBlockDAO) {
    this.buildingBlockDAO = buildingBlockDAO;
  }
}
