/*
 * Compiles an expand step of the query tree. The stored relationship end is compiled against the
 * current context type, and the dynamic metamodel builds a structured type or a relationship end
 * expanded along it. For types, the expanded type becomes the new context type. For relationships,
 * the expanded end is joined onto the incoming relationship, and a new relationship context is
 * built around the type of the joined end.
 */
package de.zaltevik.iteraplan.elasticmi.iteraql2.qt.extension;

import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.RelationshipCompilationContext;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.RelationshipEnd;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.TypeCompilationContext;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;

public class ExpandExtension implements Extension {
  private RelationshipEnd relationshipEnd;

  public ExpandExtension(RelationshipEnd relationshipEnd) {
    this.relationshipEnd = relationshipEnd;
  }

  @Override
  public String toString() {
    return ".expand(" + relationshipEnd.toString() + ")";
  }

  @Override
  public TypeCompilationContext compileType(TypeCompilationContext context) {
    RRelationshipEndExpression expandingRelEnd =
        relationshipEnd.compile(TypeCompilationContext.create(context.getRMetamodel(), context.getDynamicMetamodel(), context.getContextType()));
    RStructuredTypeExpression expandedST = context.getDynamicMetamodel().createExpandedStructuredType(context.getContextType(), expandingRelEnd);
    return TypeCompilationContext.from(context, expandedST);
  }

  @Override
  public RelationshipCompilationContext compileRelationship(RelationshipCompilationContext context,
      RRelationshipEndExpression ctxRelationship) {
    // Compile relationship end
    RRelationshipEndExpression toExpandRelEnd =
        relationshipEnd.compile(TypeCompilationContext.create(context.getRMetamodel(), context.getDynamicMetamodel(), context.getContextType()));
    // Create expanded relationship end
    RStructuredTypeExpression originalContextHolder = context.getContextHolder();
    // The expansion starts from the current context type. The join then puts ctxRelationship
    // first, starting at the context holder, so the result leads from the holder through the
    // original relationship into the expanded end.
    RRelationshipEndExpression expandingRelEnd =
        context.getDynamicMetamodel().createExpandedRelationshipEnd(context.getContextType(), toExpandRelEnd);
    RRelationshipEndExpression joined = context.getDynamicMetamodel().createJoinedRelationshipEnd(originalContextHolder, ctxRelationship, expandingRelEnd);
    // The holder is kept, so later extensions still join from the same origin, while the context
    // type becomes the type of the joined end.
    return RelationshipCompilationContext.create(context.getRMetamodel(), context.getDynamicMetamodel(), joined.getType(), context.getContextHolder(),
        joined);
  }
}
