package de.zaltevik.iteraplan.elasticmi.messages.merge;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;

import java.util.Collection;

/**
 * A message to be sent if delete diff messages are accumulated for a dedicated type.
 * 
 */
public class AccumulatedDeleteMessage extends AccumulatedMergeMessage<DeleteDiffMessage> {

  /**
   * The pattern receives {0}, the plural type name, and {1}, the count of accumulated delete
   * messages.
   */
  private static final String KEY = "de.zaltevik.iteraplan.elasticmi.excelimport.mergeMessage.accumulatedDeleteDiffMessage";

  public AccumulatedDeleteMessage(RStructuredTypeExpression type, Collection<DeleteDiffMessage> messages) {
    super(KEY, type, messages);
  }

}
