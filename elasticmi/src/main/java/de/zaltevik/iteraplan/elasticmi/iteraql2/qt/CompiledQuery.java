package de.zaltevik.iteraplan.elasticmi.iteraql2.qt;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.BindingSet;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Map;
import java.util.Set;

/**
 * A query compiled against a metamodel: a type and, for a query with a relationship path, the end
 * the path compiles to.
 */
public class CompiledQuery {

  private final RStructuredTypeExpression  type;
  private final RRelationshipEndExpression relationshipEnd;

  public CompiledQuery(RStructuredTypeExpression type, RRelationshipEndExpression relationshipEnd) {
    this.type = type;
    this.relationshipEnd = relationshipEnd;
  }

  public RStructuredTypeExpression getType() {
    return type;
  }

  /**
   * @return the end of the relationship path, or <code>null</code> for a query without one
   */
  public RRelationshipEndExpression getRelationshipEnd() {
    return relationshipEnd;
  }

  /**
   * @return for a query without relationship path the objects of the type (an
   *         <code>ElasticValue&lt;ObjectExpression&gt;</code>), else the links of the type's objects
   *         over the path (a {@link BindingSet}, without the objects that reach nothing)
   */
  public Object evaluate(Model model) {
    ElasticValue<ObjectExpression> objects = type.apply(model);
    if (relationshipEnd == null) {
      return objects;
    }
    Map<ObjectExpression, Set<ObjectExpression>> bindings = Maps.newLinkedHashMap();
    for (ObjectExpression from : objects) {
      ElasticValue<ObjectExpression> reached = relationshipEnd.apply(from);
      if (reached.isSome()) {
        bindings.put(from, Sets.newLinkedHashSet(reached.getMany()));
      }
    }
    return new BindingSet(type, relationshipEnd.getType(), bindings);
  }
}
