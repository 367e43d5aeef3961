/*
 * Pairs the model being built by a clone with an id-keyed map of object expressions added to it;
 * adding an id again replaces the earlier entry.
 */
package de.zaltevik.iteraplan.elasticmi.model.impl;

import com.google.common.collect.Maps;

import java.math.BigInteger;
import java.util.Map;

public class ObjectExpressionContext{
  private final Map<BigInteger, ObjectExpressionImpl> idToOe;
  private final ModelImpl clonedModel;
  
  public ObjectExpressionContext(ModelImpl clonedModel) {
    idToOe = Maps.newHashMap();
    this.clonedModel = clonedModel;
  }
  
  public void addOe(ObjectExpressionImpl oe) {
    idToOe.put(oe.getId(), oe);
  }
  
  /**
   * Returns null for an id that was never added.
   */
  public ObjectExpressionImpl findOe(BigInteger id) {
    return idToOe.get(id);
  }
  
  public ModelImpl getClonedModel(){
    return clonedModel;
  }
}
