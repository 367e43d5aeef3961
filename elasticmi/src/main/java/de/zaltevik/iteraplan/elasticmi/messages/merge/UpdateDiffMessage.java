/*
 * Reports an update difference as an info-level merge message, with its text found under one fixed
 * resource key.
 */
package de.zaltevik.iteraplan.elasticmi.messages.merge;

import de.zaltevik.iteraplan.elasticmi.diff.model.UpdateDiff;

/**
 * <code>MergeMessage</code> resulting from an update difference.
 * 
 */
public class UpdateDiffMessage extends MergeMessage {

  private static final String key = "de.zaltevik.iteraplan.elasticmi.excelimport.mergeMessage.updateDiffMessage";

  public UpdateDiffMessage(UpdateDiff diff) {
    // Only the diff's structured type is kept; its name is the first format argument of the
    // message text.
    super(key, diff.getStructuredType());
  }

}
