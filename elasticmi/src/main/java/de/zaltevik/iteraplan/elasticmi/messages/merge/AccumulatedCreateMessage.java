package de.zaltevik.iteraplan.elasticmi.messages.merge;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;

import java.util.Collection;

/**
 * A message to be sent if create diff messages are accumulated for a dedicated type.
 * 
 */
public class AccumulatedCreateMessage extends AccumulatedMergeMessage<CreateDiffMessage> {

  /**
   * The pattern receives {0}, the plural type name, and {1}, the count of accumulated create
   * messages.
   */
  private static final String KEY = "de.zaltevik.iteraplan.elasticmi.excelimport.mergeMessage.accumulatedCreateDiffMessage";

  public AccumulatedCreateMessage(RStructuredTypeExpression type, Collection<CreateDiffMessage> messages) {
    super(KEY, type, messages);
  }

}
