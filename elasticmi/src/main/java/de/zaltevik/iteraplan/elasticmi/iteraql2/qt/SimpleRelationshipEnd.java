package de.zaltevik.iteraplan.elasticmi.iteraql2.qt;

import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.extension.Extension;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;

import java.util.List;

/**
 * A step over a relationship end of the context type: <code>/name</code>.
 */
public class SimpleRelationshipEnd extends RelationshipEnd {

  private final String name;

  public SimpleRelationshipEnd(String name, List<Extension> extensions, RelationshipEnd next) {
    super(extensions, next);
    this.name = name;
  }

  /**
   * @throws de.zaltevik.iteraplan.elasticmi.iteraql2.IteraQl2Exception
   *           (20003) if the context type has no such end
   */
  @Override
  protected RRelationshipEndExpression compileStep(TypeCompilationContext context) {
    return context.findRelationshipEnd(name);
  }

  @Override
  protected String stepToString() {
    return "/" + name;
  }
}
