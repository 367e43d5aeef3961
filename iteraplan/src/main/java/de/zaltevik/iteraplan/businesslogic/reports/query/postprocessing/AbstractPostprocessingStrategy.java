package de.zaltevik.iteraplan.businesslogic.reports.query.postprocessing;

/**
 * A step run on the result of a query. The saved queries here hold none.
 * 
 * @param <T>
 *          the type of the result's elements
 */
public abstract class AbstractPostprocessingStrategy<T> {
}
