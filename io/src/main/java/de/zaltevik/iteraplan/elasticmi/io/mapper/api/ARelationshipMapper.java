package de.zaltevik.iteraplan.elasticmi.io.mapper.api;

import de.zaltevik.iteraplan.elasticmi.messages.MessageListener;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;

import java.util.List;

/**
 * Base of the mappers of a relationship as a whole: its links in a model go into an external representation (e.g. a
 * workbook) and back.
 *
 * @param <E> the external representation
 * @param <P> the mappers of the properties identifying the objects at each end
 */
public abstract class ARelationshipMapper<E, P> {

  private final RRelationshipExpression relationship;
  private final MessageListener         messageListener;
  private List<P>                       propertyMappers;

  protected ARelationshipMapper(RRelationshipExpression relationship, MessageListener messageListener) {
    this.relationship = relationship;
    this.messageListener = messageListener;
  }

  public RRelationshipExpression getRelationship() {
    return relationship;
  }

  public MessageListener getMessageListener() {
    return messageListener;
  }

  /**
   * The mappers are built on first use, so a subclass may set its own fields after this constructor.
   */
  public List<P> getPropertyMappers() {
    if (propertyMappers == null) {
      propertyMappers = initPropertyMappers();
    }
    return propertyMappers;
  }

  /**
   * @return one property mapper per relationship end, in end order
   */
  protected abstract List<P> initPropertyMappers();

  /**
   * Links the objects of the model as the external representation says.
   */
  public abstract void read(E externalRepresentation, Model model);

  public abstract void write(Model model, E externalRepresentation);
}
