package de.zaltevik.iteraplan.elasticmi.diff.model;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Collection;
import java.util.List;

/**
 * Makes the single link changes of the object diffs, one per linked object.
 */
public class SingleRelEndChangeFactory {

  /**
   * A link that is added.
   */
  public static class SingleConnect extends SingleRelationshipEndDiff {

    protected SingleConnect(ObjectExpression objectExpression, OriginDiffType originDiffType) {
      super(objectExpression, originDiffType);
    }
  }

  /**
   * A link that is removed.
   */
  public static class SingleDisconnect extends SingleRelationshipEndDiff {

    private final boolean fromReconnect;

    protected SingleDisconnect(ObjectExpression objectExpression, OriginDiffType originDiffType, boolean fromReconnect) {
      super(objectExpression, originDiffType);
      this.fromReconnect = fromReconnect;
    }

    /**
     * @return whether the link is removed because the single-valued end now leads to another object
     */
    public boolean isFromReconnect() {
      return fromReconnect;
    }
  }

  /**
   * @param objectExpression
   *          the object whose end gains the links
   * @param relationshipEnd
   *          the end
   * @param connected
   *          the objects linked to
   * @param origin
   *          the kind of the object diff
   * @return one connect per linked object
   */
  public Collection<SingleConnect> singleConnects(ObjectExpression objectExpression, RRelationshipEndExpression relationshipEnd,
                                                  ElasticValue<ObjectExpression> connected, SingleRelationshipEndDiff.OriginDiffType origin) {
    List<SingleConnect> result = Lists.newArrayList();
    for (ObjectExpression oe : connected) {
      result.add(new SingleConnect(oe, origin));
    }
    return result;
  }

  /**
   * A disconnect of an update is taken to come from a reconnect when the end is single-valued and
   * the object, as given (in its changed state), still leads to another object over it.
   * 
   * @param objectExpression
   *          the object whose end loses the links
   * @param relationshipEnd
   *          the end
   * @param disconnected
   *          the objects no longer linked to
   * @param origin
   *          the kind of the object diff
   * @return one disconnect per object no longer linked to
   */
  public Collection<SingleDisconnect> singleDisconnects(ObjectExpression objectExpression, RRelationshipEndExpression relationshipEnd,
                                                        ElasticValue<ObjectExpression> disconnected,
                                                        SingleRelationshipEndDiff.OriginDiffType origin) {
    List<SingleDisconnect> result = Lists.newArrayList();
    boolean reconnect = SingleRelationshipEndDiff.OriginDiffType.UPDATE.equals(origin) && relationshipEnd.getUpperBound() == 1
        && relationshipEnd.apply(objectExpression).isSome();
    for (ObjectExpression oe : disconnected) {
      result.add(new SingleDisconnect(oe, origin, reconnect));
    }
    return result;
  }
}
