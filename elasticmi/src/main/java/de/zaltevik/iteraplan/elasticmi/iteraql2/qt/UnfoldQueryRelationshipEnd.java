/*
 * Compiles an unfold step: the inner path is compiled at the step's context type, and the dynamic
 * metamodel wraps it into a derived end, to which the base class then applies extensions and the
 * rest of the path.
 */
package de.zaltevik.iteraplan.elasticmi.iteraql2.qt;

import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.extension.Extension;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;

import java.util.List;

/**
 * A step over the transitive closure of a self-relationship path: <code>.unfold(/r)</code>.
 */
public class UnfoldQueryRelationshipEnd extends RelationshipEnd {

  private final RelationshipEnd unfolded;

  public UnfoldQueryRelationshipEnd(RelationshipEnd unfolded, List<Extension> extensions, RelationshipEnd next) {
    super(extensions, next);
    this.unfolded = unfolded;
  }

  @Override
  protected RRelationshipEndExpression compileStep(TypeCompilationContext context) {
    // The inner path gets the unchanged context, so it starts at the same type the derived end is
    // created for.
    return context.getDynamicMetamodel().createKleeneRelationshipEnd(context.getContextType(), unfolded.compile(context));
  }

  @Override
  protected String stepToString() {
    return ".unfold(" + unfolded + ")";
  }
}
