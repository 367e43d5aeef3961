/*
 * Compiles to a derived property that the dynamic metamodel builds over the compiled feature, so
 * either a relationship end or a property can be the operand.
 */
package de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate;

import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.Feature;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.TypeCompilationContext;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;

/**
 * The number of values of a feature: <code>count(/r)</code> or <code>count(@p)</code>.
 */
public class CountDerivedLeafProperty implements PredicateLeafProperty {

  private final Feature feature;

  public CountDerivedLeafProperty(Feature feature) {
    this.feature = feature;
  }

  @Override
  public RPropertyExpression compile(TypeCompilationContext context) {
    // The feature compiles against this property's own context type, so an unknown name fails with
    // the exception that feature throws.
    return context.getDynamicMetamodel().createCountProperty(feature.compile(context));
  }

  @Override
  public String toString() {
    return "count(" + feature + ")";
  }
}
