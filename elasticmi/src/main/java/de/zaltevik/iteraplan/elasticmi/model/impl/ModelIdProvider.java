package de.zaltevik.iteraplan.elasticmi.model.impl;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Datastructure for providing new ids for the ObjectExpresions in the model.
 * They are managed by an atomic integer. 
 * 
 */
public final class ModelIdProvider implements Serializable {

  private final AtomicInteger counter;
  private static final long  serialVersionUID = 657579215940324795L;
  
  public ModelIdProvider(int initialId) {
    counter = new AtomicInteger(initialId);
  }
  
  public BigInteger getId() {
    // Returns the current value and then advances it. A provider created with 0 yields 0, then 1.
    return BigInteger.valueOf(counter.getAndIncrement());
  }
  
  @Override
  public ModelIdProvider clone(){
    return new ModelIdProvider(counter.get());
  }
  
  void update(int updateValue ){
    // Only ever moves forward. With the counter at 5, update(9) sets it to 10, while update(3)
    // leaves it at 5.
    counter.set(Math.max(counter.get(), updateValue + 1));
  }
  
}
