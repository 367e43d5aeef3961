package de.zaltevik.iteraplan.elasticmi.iteraql2.qt;

import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.extension.Extension;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;

import java.util.List;

/**
 * One step of a relationship path, with its extensions and the rest of the path (right-nested).
 */
public abstract class RelationshipEnd implements Feature {

  private final List<Extension> extensions;
  private final RelationshipEnd next;

  protected RelationshipEnd(List<Extension> extensions, RelationshipEnd next) {
    this.extensions = extensions;
    this.next = next;
  }

  /**
   * @return the end of this step alone, starting at the context type
   */
  protected abstract RRelationshipEndExpression compileStep(TypeCompilationContext context);

  /**
   * @return the step as written, without extensions and rest
   */
  protected abstract String stepToString();

  /**
   * Compiles the step, applies each extension to it in turn, then joins the rest of the path, which
   * starts where the extended step ends.
   */
  @Override
  public RRelationshipEndExpression compile(TypeCompilationContext context) {
    RStructuredTypeExpression holder = context.getContextType();
    RRelationshipEndExpression step = compileStep(context);
    RelationshipCompilationContext relContext = RelationshipCompilationContext.create(context.getRMetamodel(), context.getDynamicMetamodel(),
        step.getType(), holder, step);
    for (Extension extension : extensions) {
      relContext = extension.compileRelationship(relContext, relContext.getRelationship());
    }
    if (next == null) {
      return relContext.getRelationship();
    }
    RRelationshipEndExpression rest = next.compile(TypeCompilationContext.from(context, relContext.getContextType()));
    return context.getDynamicMetamodel().createJoinedRelationshipEnd(holder, relContext.getRelationship(), rest);
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder(stepToString());
    for (Extension extension : extensions) {
      result.append(extension);
    }
    if (next != null) {
      result.append(next);
    }
    return result.toString();
  }
}
