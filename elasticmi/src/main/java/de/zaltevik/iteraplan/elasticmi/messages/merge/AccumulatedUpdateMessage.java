package de.zaltevik.iteraplan.elasticmi.messages.merge;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;

import java.util.Collection;

/**
 * A message to be sent if update diff messages are accumulated for a dedicated type.
 * 
 */
public class AccumulatedUpdateMessage extends AccumulatedMergeMessage<UpdateDiffMessage> {

  /**
   * The pattern receives {0}, the plural type name, and {1}, the count of accumulated update
   * messages.
   */
  private static final String KEY = "de.zaltevik.iteraplan.elasticmi.excelimport.mergeMessage.accumulatedUpdateDiffMessage";

  public AccumulatedUpdateMessage(RStructuredTypeExpression type, Collection<UpdateDiffMessage> messages) {
    super(KEY, type, messages);
  }

}
