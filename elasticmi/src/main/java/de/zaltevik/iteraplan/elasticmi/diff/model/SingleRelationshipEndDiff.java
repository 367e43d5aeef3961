package de.zaltevik.iteraplan.elasticmi.diff.model;

import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;

/**
 * One link added to or removed from a relationship end: the object at the end's far side.
 */
public abstract class SingleRelationshipEndDiff {

  /**
   * The kind of object diff a link change belongs to.
   */
  public enum OriginDiffType {
    CREATE, UPDATE, DELETE
  }

  private final ObjectExpression objectExpression;
  private final OriginDiffType   originDiffType;

  protected SingleRelationshipEndDiff(ObjectExpression objectExpression, OriginDiffType originDiffType) {
    this.objectExpression = objectExpression;
    this.originDiffType = originDiffType;
  }

  /**
   * @return the linked object, from the model the diff was taken from
   */
  public ObjectExpression getObjectExpression() {
    return objectExpression;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + objectExpression + ", " + originDiffType + ")";
  }
}
