/*
 * Compiles an objectify step. The stored leaf property is compiled to a metamodel property on the
 * current context type. From that property, the dynamic metamodel builds either an objectifying
 * structured type, which becomes the new context type, or an objectifying relationship end, which
 * is joined after the incoming relationship.
 */
package de.zaltevik.iteraplan.elasticmi.iteraql2.qt.extension;

import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.RelationshipCompilationContext;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.TypeCompilationContext;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate.PredicateLeafProperty;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;

public class ObjectifyExtension implements Extension {
  private PredicateLeafProperty property;

  public ObjectifyExtension(PredicateLeafProperty property) {
    this.property = property;
  }

  @Override
  public String toString() {
    return ".objectify(" + property.toString() + ")";
  }

  @Override
  public TypeCompilationContext compileType(TypeCompilationContext context) {
    RPropertyExpression mmProperty = property.compile(context);
    RStructuredTypeExpression objectifyingST = context.getDynamicMetamodel().createObjectifyingStructuredType(context.getContextType(), mmProperty);
    return TypeCompilationContext.from(context, objectifyingST);
  }

  @Override
  public RelationshipCompilationContext compileRelationship(RelationshipCompilationContext context,
      RRelationshipEndExpression ctxRelationship) {
    // Property compilation needs a type context here, so one is built from the metamodels and the
    // context type of the relationship context.
    RPropertyExpression mmProperty =
        property.compile(TypeCompilationContext.create(context.getRMetamodel(), context.getDynamicMetamodel(), context.getContextType()));
    RRelationshipEndExpression objectifyingRelEnd =
        context.getDynamicMetamodel().createObjectifyingRelationshipEnd(context.getContextType(), mmProperty);
    // The join starts at the context holder and runs through ctxRelationship into the objectifying
    // end. The new context keeps the holder and takes the type of the joined end.
    RRelationshipEndExpression joined =
        context.getDynamicMetamodel().createJoinedRelationshipEnd(context.getContextHolder(), ctxRelationship, objectifyingRelEnd);
    return RelationshipCompilationContext.create(context.getRMetamodel(), context.getDynamicMetamodel(), joined.getType(), context.getContextHolder(),
        joined);
  }
}
