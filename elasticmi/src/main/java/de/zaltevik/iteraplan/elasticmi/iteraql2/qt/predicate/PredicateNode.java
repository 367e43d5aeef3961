/*
 * Builds a tree of predicates and compiles it into a tree of filter predicates of the same shape.
 * Each node compiles its operands against the same context, and the compiled node evaluates them
 * with Java's short-circuit operators. The text printed by toString is stored at compile time and
 * returned as the compiled predicate's serialization.
 */
package de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate;

import de.zaltevik.iteraplan.elasticmi.dynamic.FilterPredicate;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.TypeCompilationContext;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.filter.CompositePredicateOperation;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;

/**
 * Predicates combined by an operation: <code>a&amp;b</code>, <code>a|b</code>, <code>!a</code>,
 * <code>(a)!b</code> (a and not b) or <code>(a)</code>. Chains nest to the right, without
 * precedence.
 */
public class PredicateNode implements Predicate {

  private final Predicate                   left;
  private final Predicate                   right;
  private final CompositePredicateOperation operation;

  /**
   * @param right
   *          <code>null</code> for a negation or an enclosed predicate
   */
  public PredicateNode(Predicate left, Predicate right, CompositePredicateOperation operation) {
    this.left = left;
    this.right = right;
    this.operation = operation;
  }

  @Override
  public FilterPredicate compile(TypeCompilationContext context) {
    // A null right operand stays null, and the compiled node reads that as the one-operand form of
    // NOT or ENCLOSE.
    return new Composite(left.compile(context), right == null ? null : right.compile(context), operation, toString());
  }

  @Override
  public String toString() {
    switch (operation) {
      case ENCLOSE:
        return "(" + left + ")";
      case NOT:
        // With a right operand, NOT prints as (a)!b: a left @x=1 and a right @y=2 give
        // (@x=1)!@y=2.
        return right == null ? "!" + left : "(" + left + ")!" + right;
      default:
        // a combined left operand was written in parentheses
        String leftString = left instanceof PredicateNode ? "(" + left + ")" : left.toString();
        return leftString + operation.getSymbol() + right;
    }
  }

  private static final class Composite implements FilterPredicate {

    private static final long                 serialVersionUID = 7591796361787052873L;

    private final FilterPredicate             left;
    private final FilterPredicate             right;
    private final CompositePredicateOperation operation;
    private final String                      serialization;

    Composite(FilterPredicate left, FilterPredicate right, CompositePredicateOperation operation, String serialization) {
      this.left = left;
      this.right = right;
      this.operation = operation;
      this.serialization = serialization;
    }

    @Override
    public boolean apply(ObjectExpression objectExpression) {
      // ENCLOSE falls to the default and evaluates only the left operand, since parentheses affect
      // only printing. AND, OR and two-operand NOT skip the right operand once the left decides,
      // so its predicates may not run for every object.
      switch (operation) {
        case AND:
          return left.apply(objectExpression) && right.apply(objectExpression);
        case OR:
          return left.apply(objectExpression) || right.apply(objectExpression);
        case NOT:
          return right == null ? !left.apply(objectExpression) : left.apply(objectExpression) && !right.apply(objectExpression);
        default:
          return left.apply(objectExpression);
      }
    }

    @Override
    public String serialize() {
      return serialization;
    }
  }
}
