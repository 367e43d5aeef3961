package de.zaltevik.iteraplan.elasticmi.diff.model.impl;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.diff.model.Connect;
import de.zaltevik.iteraplan.elasticmi.diff.model.CreateDiff;
import de.zaltevik.iteraplan.elasticmi.diff.model.DeleteDiff;
import de.zaltevik.iteraplan.elasticmi.diff.model.Disconnect;
import de.zaltevik.iteraplan.elasticmi.diff.model.PropertyChange;
import de.zaltevik.iteraplan.elasticmi.diff.model.UpdateDiff;
import de.zaltevik.iteraplan.elasticmi.messages.MessageListener;
import de.zaltevik.iteraplan.elasticmi.messages.merge.CreateDiffMessage;
import de.zaltevik.iteraplan.elasticmi.messages.merge.DeleteDiffMessage;
import de.zaltevik.iteraplan.elasticmi.messages.merge.UpdateDiffMessage;

import java.util.Collection;
import java.util.List;

/**
 * Decides which diffs and which of their changes are merged, and hands those to a {@link ModelMergeable}.
 */
public abstract class AbstractMergeStrategy {

    private final ModelMergeable    mergeable;
    private final MessageListener[] messageListeners;

    /**
     * @param mergeable
     *            the mergeable to send the changes to
     * @param messageListener
     *            listeners on messages generated during merge
     */
    protected AbstractMergeStrategy(ModelMergeable mergeable, MessageListener... messageListener) {
        this.mergeable = mergeable;
        this.messageListeners = messageListener;
    }

    public abstract boolean isApplicable(CreateDiff diff);

    public abstract boolean isApplicable(UpdateDiff diff);

    public abstract boolean isApplicable(DeleteDiff diff);

    /**
     * @return the change to apply, or <code>null</code> to apply none
     */
    public abstract PropertyChange filterPropertyChange(UpdateDiff diff, PropertyChange change);

    /**
     * @return the connect to apply, or <code>null</code> to apply none
     */
    public abstract Connect filterConnect(UpdateDiff diff, Connect connect);

    /**
     * @return the disconnect to apply, or <code>null</code> to apply none
     */
    public abstract Disconnect filterDisconnect(UpdateDiff diff, Disconnect disconnect);

    /**
     * Merges the applicable diffs: first the creates, then the connects of the created objects (so links between new
     * objects resolve), then the property changes and connects of the updates that pass the filters, then their
     * disconnects that pass, then the disconnects of the deleted objects and at last the deletes. Which diffs are
     * applicable is decided before anything is applied. Each diff of which anything was applied is reported to the
     * listeners.
     */
    public void merge(Collection<? extends CreateDiff> creates, Collection<? extends UpdateDiff> updates,
                      Collection<? extends DeleteDiff> deletes) {
        List<CreateDiff> applicableCreates = Lists.newArrayList();
        for (CreateDiff diff : creates) {
            if (isApplicable(diff)) {
                applicableCreates.add(diff);
            }
        }
        List<UpdateDiff> applicableUpdates = Lists.newArrayList();
        for (UpdateDiff diff : updates) {
            if (isApplicable(diff)) {
                applicableUpdates.add(diff);
            }
        }
        List<DeleteDiff> applicableDeletes = Lists.newArrayList();
        for (DeleteDiff diff : deletes) {
            if (isApplicable(diff)) {
                applicableDeletes.add(diff);
            }
        }

        List<CreateDiff> created = Lists.newArrayList();
        for (CreateDiff diff : applicableCreates) {
            if (mergeable.apply(diff)) {
                created.add(diff);
                for (MessageListener listener : messageListeners) {
                    listener.onMessage(new CreateDiffMessage(diff));
                }
            }
        }
        for (CreateDiff diff : created) {
            for (Connect connect : diff.getConnects()) {
                mergeable.apply(diff, connect);
            }
        }

        // Connects of all updates come before their disconnects: a single-valued end then takes its new object before
        // the old partner's disconnect, which would otherwise delete a relationship object over its defining end.
        boolean[] updated = new boolean[applicableUpdates.size()];
        for (int i = 0; i < updated.length; i++) {
            updated[i] = mergeChangesAndConnects(applicableUpdates.get(i));
        }
        for (int i = 0; i < updated.length; i++) {
            updated[i] |= mergeDisconnects(applicableUpdates.get(i));
            if (updated[i]) {
                for (MessageListener listener : messageListeners) {
                    listener.onMessage(new UpdateDiffMessage(applicableUpdates.get(i)));
                }
            }
        }

        for (DeleteDiff diff : applicableDeletes) {
            for (Disconnect disconnect : diff.getDisconnects()) {
                mergeable.apply(diff, disconnect);
            }
        }
        for (DeleteDiff diff : applicableDeletes) {
            if (mergeable.apply(diff)) {
                for (MessageListener listener : messageListeners) {
                    listener.onMessage(new DeleteDiffMessage(diff));
                }
            }
        }
    }

    /**
     * @return whether anything was applied
     */
    private boolean mergeChangesAndConnects(UpdateDiff diff) {
        boolean applied = false;
        for (PropertyChange change : diff.getPropertyChanges()) {
            PropertyChange filtered = filterPropertyChange(diff, change);
            applied |= filtered != null && mergeable.apply(diff, filtered);
        }
        for (Connect connect : diff.getConnects()) {
            Connect filtered = filterConnect(diff, connect);
            applied |= filtered != null && mergeable.apply(diff, filtered);
        }
        return applied;
    }

    /**
     * @return whether anything was applied
     */
    private boolean mergeDisconnects(UpdateDiff diff) {
        boolean applied = false;
        for (Disconnect disconnect : diff.getDisconnects()) {
            Disconnect filtered = filterDisconnect(diff, disconnect);
            applied |= filtered != null && mergeable.apply(diff, filtered);
        }
        return applied;
    }

}
