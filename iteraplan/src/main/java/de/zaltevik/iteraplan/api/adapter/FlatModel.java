package de.zaltevik.iteraplan.api.adapter;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;

/**
 * Wraps an elasticmi model for the {@link FlatObject}s read from it. Changes made through the flat objects go to the
 * model, and mark it dirty, so the caller knows it has to be saved.
 */
public class FlatModel {

  private final Model model;
  private boolean     dirty;

  public FlatModel(Model model) {
    this.model = model;
  }

  public Model getModel() {
    return model;
  }

  public boolean isDirty() {
    return dirty;
  }

  public void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  /**
   * Deletes the object from the model, with its links (and the relationship objects it defines).
   */
  public void remove(RStructuredTypeExpression type, ObjectExpression oe) {
    model.delete(type, oe);
  }

  public void connect(FlatObject from, RRelationshipEndExpression via, FlatObject to) {
    model.connect(from.getObjectExpression(), via, to.getObjectExpression());
  }

  public void disconnect(FlatObject from, RRelationshipEndExpression via, FlatObject to) {
    model.disconnect(from.getObjectExpression(), via, to.getObjectExpression());
  }
}
