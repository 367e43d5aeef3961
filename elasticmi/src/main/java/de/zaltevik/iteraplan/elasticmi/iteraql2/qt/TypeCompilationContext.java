package de.zaltevik.iteraplan.elasticmi.iteraql2.qt;

import de.zaltevik.iteraplan.elasticmi.dynamic.DynamicMetamodel;
import de.zaltevik.iteraplan.elasticmi.iteraql2.IteraQl2Exception;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;

/**
 * Where a part of a query is compiled: the metamodel, the factory of derived expressions and the
 * type the part applies to. Immutable.
 */
public final class TypeCompilationContext {

  private final RMetamodel                metamodel;
  private final DynamicMetamodel          dynamicMetamodel;
  private final RStructuredTypeExpression contextType;

  private TypeCompilationContext(RMetamodel metamodel, DynamicMetamodel dynamicMetamodel, RStructuredTypeExpression contextType) {
    this.metamodel = metamodel;
    this.dynamicMetamodel = dynamicMetamodel;
    this.contextType = contextType;
  }

  public static TypeCompilationContext create(RMetamodel metamodel, DynamicMetamodel dynamicMetamodel, RStructuredTypeExpression contextType) {
    return new TypeCompilationContext(metamodel, dynamicMetamodel, contextType);
  }

  /**
   * @return a context with the same metamodel and factory for the type
   */
  public static TypeCompilationContext from(TypeCompilationContext context, RStructuredTypeExpression contextType) {
    return new TypeCompilationContext(context.metamodel, context.dynamicMetamodel, contextType);
  }

  public RMetamodel getRMetamodel() {
    return metamodel;
  }

  public DynamicMetamodel getDynamicMetamodel() {
    return dynamicMetamodel;
  }

  public RStructuredTypeExpression getContextType() {
    return contextType;
  }

  /**
   * @throws IteraQl2Exception
   *           (20003) if the context type has no such relationship end
   */
  public RRelationshipEndExpression findRelationshipEnd(String persistentName) {
    RRelationshipEndExpression relationshipEnd = contextType.findRelationshipEndByPersistentName(persistentName);
    if (relationshipEnd == null) {
      throw new IteraQl2Exception(20003, "The type " + contextType.getPersistentName() + " has no relationship end " + persistentName + ".");
    }
    return relationshipEnd;
  }

  /**
   * @throws IteraQl2Exception
   *           (20004) if the context type has no such property
   */
  public RPropertyExpression findProperty(String persistentName) {
    RPropertyExpression property = contextType.findPropertyByPersistentName(persistentName);
    if (property == null) {
      throw new IteraQl2Exception(20004, "The type " + contextType.getPersistentName() + " has no property " + persistentName + ".");
    }
    return property;
  }
}
