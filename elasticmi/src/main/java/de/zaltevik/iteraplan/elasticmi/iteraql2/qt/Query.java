package de.zaltevik.iteraplan.elasticmi.iteraql2.qt;

import de.zaltevik.iteraplan.elasticmi.dynamic.DynamicMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;

/**
 * A parsed IteraQL query: a type, and optionally a relationship path starting at it.
 */
public class Query implements QueryTreeElement {

  private final UniversalType   universalType;
  private final RelationshipEnd relationshipEnd;

  public Query(UniversalType universalType, RelationshipEnd relationshipEnd) {
    this.universalType = universalType;
    this.relationshipEnd = relationshipEnd;
  }

  public CompiledQuery compile(RMetamodel metamodel) {
    return compile(metamodel, new DynamicMetamodel());
  }

  /**
   * @return the (possibly derived) type and relationship end the query denotes in the metamodel
   * @throws de.zaltevik.iteraplan.elasticmi.iteraql2.IteraQl2Exception
   *           if a name is unknown or an operator can not be used where it is
   */
  public CompiledQuery compile(RMetamodel metamodel, DynamicMetamodel dynamicMetamodel) {
    TypeCompilationContext context = universalType.compile(metamodel, dynamicMetamodel);
    RRelationshipEndExpression end = relationshipEnd == null ? null : relationshipEnd.compile(context);
    return new CompiledQuery(context.getContextType(), end);
  }

  @Override
  public String toString() {
    return universalType + (relationshipEnd == null ? "" : relationshipEnd.toString()) + ";";
  }
}
