/*
 * Merge strategy that lets every diff and every change through unchanged. Each isApplicable check
 * answers true and each filter returns its input as given, so all decisions are left to the
 * mergeable handed to the parent. Unlike CUMergeStrategy, it neither checks whether objects exist
 * in another model nor limits deletions to relationship objects.
 */
package de.zaltevik.iteraplan.elasticmi.diff.model.impl;

import de.zaltevik.iteraplan.elasticmi.diff.model.Connect;
import de.zaltevik.iteraplan.elasticmi.diff.model.CreateDiff;
import de.zaltevik.iteraplan.elasticmi.diff.model.DeleteDiff;
import de.zaltevik.iteraplan.elasticmi.diff.model.Disconnect;
import de.zaltevik.iteraplan.elasticmi.diff.model.PropertyChange;
import de.zaltevik.iteraplan.elasticmi.diff.model.UpdateDiff;
import de.zaltevik.iteraplan.elasticmi.messages.MessageListener;

/**
 * Accepts all changes.
 */
public class FullMergeStrategy extends AbstractMergeStrategy {

    /**
     * @param mergeable
     *            the mergeable to send the changes to
     * @param messageListener
     *            listeners on messages generated during merge
     */
    public FullMergeStrategy(ModelMergeable mergeable, MessageListener... messageListener) {
        super(mergeable, messageListener);
    }

    @Override
    public boolean isApplicable(CreateDiff diff) {
        return true;
    }

    @Override
    public boolean isApplicable(UpdateDiff diff) {
        return true;
    }

    /**
     * Deletions of any structured type pass, not only those of relationship objects.
     */
    @Override
    public boolean isApplicable(DeleteDiff diff) {
        return true;
    }

    @Override
    public PropertyChange filterPropertyChange(UpdateDiff diff, PropertyChange change) {
        return change;
    }

    @Override
    public Connect filterConnect(UpdateDiff diff, Connect connect) {
        return connect;
    }

    /**
     * Disconnects to objects absent from another model stay in, where CUMergeStrategy's filter
     * would drop them.
     */
    @Override
    public Disconnect filterDisconnect(UpdateDiff diff, Disconnect disconnect) {
        return disconnect;
    }

}
