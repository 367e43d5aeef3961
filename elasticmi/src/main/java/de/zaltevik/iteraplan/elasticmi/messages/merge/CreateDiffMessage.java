/*
 * Reports a creation difference as an info-level merge message, with its text found under one
 * fixed resource key.
 */
package de.zaltevik.iteraplan.elasticmi.messages.merge;

import de.zaltevik.iteraplan.elasticmi.diff.model.CreateDiff;

/**
 * <code>MergeMessage</code> resulting from a creation difference.
 * 
 */
public class CreateDiffMessage extends MergeMessage {

  private static final String key = "de.zaltevik.iteraplan.elasticmi.excelimport.mergeMessage.createDiffMessage";

  public CreateDiffMessage(CreateDiff diff) {
    // Only the diff's structured type is kept; its name is the first format argument of the
    // message text.
    super(key, diff.getStructuredType());
  }

}
