package de.zaltevik.iteraplan.elasticmi.io.mapper.api;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;

import java.util.List;

/**
 * Base of the mappers of a relationship end of a type: the end's links of an object go into an external element (e.g.
 * a row) and back, through the mappers of the properties that identify the linked objects.
 *
 * @param <E> the external element an object's links are written into
 * @param <P> the mappers of the identifying properties
 */
public abstract class ARelationshipEndMapper<E, P> {

  private final RStructuredTypeExpression  holder;
  private final RRelationshipEndExpression relationshipEnd;
  private List<P>                          propertyMappers;

  /**
   * Builds no property mappers: a subclass calls {@link #initialize()} once its own fields are set.
   */
  protected ARelationshipEndMapper(RStructuredTypeExpression holder, RRelationshipEndExpression relationshipEnd) {
    this.holder = holder;
    this.relationshipEnd = relationshipEnd;
  }

  protected void initialize() {
    this.propertyMappers = initPropertyMapper();
  }

  /**
   * @return the mappers of the properties identifying the linked objects
   */
  protected abstract List<P> initPropertyMapper();

  public List<P> getPropertyMappers() {
    return propertyMappers;
  }

  public RStructuredTypeExpression getHolder() {
    return holder;
  }

  public RRelationshipEndExpression getRelationshipEnd() {
    return relationshipEnd;
  }

  /**
   * @return the mapped feature, the relationship end
   */
  public RRelationshipEndExpression getFeature() {
    return relationshipEnd;
  }

  public abstract void write(ObjectExpression objectExpression, E externalRepresentation);

  /**
   * Links the object to the objects the external element names.
   */
  public abstract void read(E externalRepresentation, ObjectExpression objectExpression, Model model);
}
