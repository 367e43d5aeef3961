package de.zaltevik.iteraplan.businesslogic.reports.query.options;

/**
 * The options of tabular reports.
 */
public final class TabularReporting {

  private TabularReporting() {
    // only the nested types
  }

  /**
   * A condition on the time series of the building blocks' values. The saved queries here hold none.
   */
  public static final class TimeseriesQuery {
  }
}
