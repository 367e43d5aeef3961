package de.zaltevik.iteraplan.elasticmi.iteraql2.qt;

import de.zaltevik.iteraplan.elasticmi.dynamic.DynamicMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;

/**
 * Where an extension of a relationship step is compiled: the path compiled so far (the
 * relationship), from the type it starts at (the context holder) to the type it reaches (the
 * context type). Immutable.
 */
public final class RelationshipCompilationContext {

  private final RMetamodel                 metamodel;
  private final DynamicMetamodel           dynamicMetamodel;
  private final RStructuredTypeExpression  contextType;
  private final RStructuredTypeExpression  contextHolder;
  private final RRelationshipEndExpression relationship;

  private RelationshipCompilationContext(RMetamodel metamodel, DynamicMetamodel dynamicMetamodel, RStructuredTypeExpression contextType,
      RStructuredTypeExpression contextHolder, RRelationshipEndExpression relationship) {
    this.metamodel = metamodel;
    this.dynamicMetamodel = dynamicMetamodel;
    this.contextType = contextType;
    this.contextHolder = contextHolder;
    this.relationship = relationship;
  }

  public static RelationshipCompilationContext create(RMetamodel metamodel, DynamicMetamodel dynamicMetamodel, RStructuredTypeExpression contextType,
      RStructuredTypeExpression contextHolder, RRelationshipEndExpression relationship) {
    return new RelationshipCompilationContext(metamodel, dynamicMetamodel, contextType, contextHolder, relationship);
  }

  public RMetamodel getRMetamodel() {
    return metamodel;
  }

  public DynamicMetamodel getDynamicMetamodel() {
    return dynamicMetamodel;
  }

  /**
   * @return the type the relationship reaches
   */
  public RStructuredTypeExpression getContextType() {
    return contextType;
  }

  /**
   * @return the type the relationship starts at
   */
  public RStructuredTypeExpression getContextHolder() {
    return contextHolder;
  }

  /**
   * @return the path compiled so far
   */
  public RRelationshipEndExpression getRelationship() {
    return relationship;
  }
}
