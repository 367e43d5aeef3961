package de.zaltevik.iteraplan.elasticmi.iteraql2.qt.filter;

/**
 * How a predicate node combines its operands: both hold, either holds, the (first) operand does not
 * hold (<code>(a)!b</code>: a holds and b does not), or the operand in parentheses holds.
 */
public enum CompositePredicateOperation {
  AND("&"), OR("|"), NOT("!"), ENCLOSE("");

  private final String symbol;

  private CompositePredicateOperation(String symbol) {
    this.symbol = symbol;
  }

  /**
   * @return the operator as written in IteraQL
   */
  public String getSymbol() {
    return symbol;
  }
}
