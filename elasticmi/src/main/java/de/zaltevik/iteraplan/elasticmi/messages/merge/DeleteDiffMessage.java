package de.zaltevik.iteraplan.elasticmi.messages.merge;

import de.zaltevik.iteraplan.elasticmi.diff.model.ObjectDiff;

/**
 * <code>MergeMessage</code> resulting from a deletion difference.
 * 
 */
public class DeleteDiffMessage extends MergeMessage {

  /**
   * Resource key for the pattern; {0} receives the name of the deleted object's structured type.
   */
  private static final String key = "de.zaltevik.iteraplan.elasticmi.excelimport.mergeMessage.deleteDiffMessage";

  /**
   * @param objectDiff
   *          the <code>ObjectDiff</code> to report
   */
  public DeleteDiffMessage(ObjectDiff objectDiff) {
    super(key, objectDiff.getStructuredType());
  }

}
