package de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate;

import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.TypeCompilationContext;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;

/**
 * A property of the context type: <code>@name</code>.
 */
public class CanonicLeafProperty implements PredicateLeafProperty {

  private final String name;

  public CanonicLeafProperty(String name) {
    this.name = name;
  }

  /**
   * @throws de.zaltevik.iteraplan.elasticmi.iteraql2.IteraQl2Exception
   *           (20004) if the context type has no such property
   */
  @Override
  public RPropertyExpression compile(TypeCompilationContext context) {
    return context.findProperty(name);
  }

  @Override
  public String toString() {
    return "@" + name;
  }
}
