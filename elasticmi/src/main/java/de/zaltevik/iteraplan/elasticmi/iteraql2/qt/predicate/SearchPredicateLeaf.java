/*
 * Compiles a search into a filter over a fixed list of properties. The non-technical properties of
 * the context type are collected once at compile time, and the search text is lowercased once.
 * Evaluation then only lowercases each value's text and tests containment. The printed form is
 * kept as the serialization.
 */
package de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.dynamic.FilterPredicate;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.TypeCompilationContext;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;

import java.util.List;

/**
 * A full text search: <code>search(text)</code> holds for an object if the text of any value of
 * its non-technical properties contains the text, ignoring case.
 */
public class SearchPredicateLeaf implements Predicate {

  private final SimpleReferenceValue value;

  public SearchPredicateLeaf(SimpleReferenceValue value) {
    this.value = value;
  }

  @Override
  public FilterPredicate compile(TypeCompilationContext context) {
    List<RPropertyExpression> properties = Lists.newArrayList();
    // Properties are taken from the compile-time context type, so the search covers the same
    // properties for every object it is applied to.
    for (RPropertyExpression property : context.getContextType().getAllProperties()) {
      if (!property.isTechnical()) {
        properties.add(property);
      }
    }
    // Lowercasing both here and in apply makes the match ignore case: the text "Abc" matches a
    // value printed as "xABCx".
    return new Search(properties, value.getValue().toLowerCase(), toString());
  }

  @Override
  public String toString() {
    return "search(" + value + ")";
  }

  private static final class Search implements FilterPredicate {

    private static final long               serialVersionUID = 5712870498766232519L;

    private final List<RPropertyExpression> properties;
    private final String                    text;
    private final String                    serialization;

    Search(List<RPropertyExpression> properties, String text, String serialization) {
      this.properties = properties;
      this.text = text;
      this.serialization = serialization;
    }

    @Override
    public boolean apply(ObjectExpression objectExpression) {
      // The first matching value ends the scan; an object whose properties have no values never
      // matches.
      for (RPropertyExpression property : properties) {
        for (ValueExpression value : property.apply(objectExpression)) {
          if (property.getType().toString(value.getValue()).toLowerCase().contains(text)) {
            return true;
          }
        }
      }
      return false;
    }

    @Override
    public String serialize() {
      return serialization;
    }
  }
}
