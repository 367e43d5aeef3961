/*
 * Compiles a nullify step by asking the dynamic metamodel for a nullifying counterpart of the
 * current context. In a type context the context type itself is wrapped. In a relationship context
 * the stored relationship end is first compiled against the context type, a nullifying end is
 * built from it, and that end is joined after the incoming ctxRelationship, giving a new
 * relationship context.
 */
package de.zaltevik.iteraplan.elasticmi.iteraql2.qt.extension;

import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.RelationshipCompilationContext;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.RelationshipEnd;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.TypeCompilationContext;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;

public class NullifyExtension implements Extension {
  /**
   * Set only by the constructor; toString and compileRelationship read it, compileType does not.
   */
  private RelationshipEnd relationshipEnd;

  public NullifyExtension(RelationshipEnd relationshipEnd) {
    this.relationshipEnd = relationshipEnd;
  }

  @Override
  public String toString() {
    String result = ".nullify(";
    // relationshipEnd may be null here, which prints .nullify(). compileType never reads it.
    if (relationshipEnd != null) {
      result = result + relationshipEnd.toString();
    }
    result = result + ")";
    return result;
  }

  @Override
  public TypeCompilationContext compileType(TypeCompilationContext context) {
    // The nullifying type is built from the current context type alone and handed to
    // TypeCompilationContext.from with the incoming context.
    RStructuredTypeExpression nullifyingST = context.getDynamicMetamodel().createNullifyingStructuredType(context.getContextType());
    return TypeCompilationContext.from(context, nullifyingST);
  }

  @Override
  public RelationshipCompilationContext compileRelationship(RelationshipCompilationContext context,
      RRelationshipEndExpression ctxRelationship) {
    // Unlike compileType, this path compiles relationshipEnd, so it needs a non-null end. The join
    // starts at the context holder, where ctxRelationship starts.
    RRelationshipEndExpression baseRelEnd =
        relationshipEnd.compile(TypeCompilationContext.create(context.getRMetamodel(), context.getDynamicMetamodel(), context.getContextType()));
    RStructuredTypeExpression originalContextType = context.getContextType();
    RRelationshipEndExpression nullifyingRelEnd =
        context.getDynamicMetamodel().createNullifyingRelationshipEnd(originalContextType, baseRelEnd);
    RRelationshipEndExpression joined =
        context.getDynamicMetamodel().createJoinedRelationshipEnd(context.getContextHolder(), ctxRelationship, nullifyingRelEnd);
    // The new context takes the joined end's type but keeps the incoming holder, so a following
    // step continues from the end of the whole join.
    return RelationshipCompilationContext.create(context.getRMetamodel(), context.getDynamicMetamodel(), joined.getType(), context.getContextHolder(),
        joined);
  }
}
