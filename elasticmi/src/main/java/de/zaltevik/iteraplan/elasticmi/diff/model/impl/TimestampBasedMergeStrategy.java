package de.zaltevik.iteraplan.elasticmi.diff.model.impl;

import de.zaltevik.iteraplan.elasticmi.diff.model.Connect;
import de.zaltevik.iteraplan.elasticmi.diff.model.CreateDiff;
import de.zaltevik.iteraplan.elasticmi.diff.model.DeleteDiff;
import de.zaltevik.iteraplan.elasticmi.diff.model.Disconnect;
import de.zaltevik.iteraplan.elasticmi.diff.model.PropertyChange;
import de.zaltevik.iteraplan.elasticmi.diff.model.UpdateDiff;
import de.zaltevik.iteraplan.elasticmi.messages.MessageListener;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;

import java.util.Date;

/**
 * A strategy that leaves out the changes of objects that were changed in the original repository after a timestamp
 * (the time the changed model was taken from it): an update or a delete only applies to an object that is still in
 * the repository and was last modified at the timestamp or before. Creates always apply.
 */
public abstract class TimestampBasedMergeStrategy extends AbstractMergeStrategy {

    private final Date  timestamp;
    private final Model originalRepository;

    /**
     * @param mergeable
     *            the mergeable to send the changes to
     * @param timestamp
     *            timestamp, above which changes are considered
     * @param originalRepository
     *            the original repository
     * @param messageListener
     *            listeners on messages generated during merge
     */
    protected TimestampBasedMergeStrategy(ModelMergeable mergeable, Date timestamp, Model originalRepository,
            MessageListener... messageListener) {
        super(mergeable, messageListener);
        this.timestamp = timestamp;
        this.originalRepository = originalRepository;
    }

    @Override
    public boolean isApplicable(CreateDiff diff) {
        return true;
    }

    @Override
    public boolean isApplicable(UpdateDiff diff) {
        return isUnmodified(diff.getStructuredType(), diff.getObjectExpression());
    }

    @Override
    public boolean isApplicable(DeleteDiff diff) {
        return isUnmodified(diff.getStructuredType(), diff.getObjectExpression());
    }

    @Override
    public PropertyChange filterPropertyChange(UpdateDiff diff, PropertyChange change) {
        return isApplicable(diff) ? additionalFilterPropertyChange(diff, change) : null;
    }

    @Override
    public Connect filterConnect(UpdateDiff diff, Connect connect) {
        return isApplicable(diff) ? additionalFilterConnect(diff, connect) : null;
    }

    @Override
    public Disconnect filterDisconnect(UpdateDiff diff, Disconnect disconnect) {
        return isApplicable(diff) ? additionalFilterDisconnect(diff, disconnect) : null;
    }

    /**
     * @return the change to apply, or <code>null</code> to apply none
     */
    protected abstract PropertyChange additionalFilterPropertyChange(UpdateDiff diff, PropertyChange change);

    protected abstract Connect additionalFilterConnect(UpdateDiff diff, Connect connect);

    protected abstract Disconnect additionalFilterDisconnect(UpdateDiff diff, Disconnect disconnect);

    private boolean isUnmodified(RStructuredTypeExpression type, ObjectExpression oe) {
        ObjectExpression original = originalRepository.findByTypeAndId(type, oe.getId());
        if (original == null) {
            return false;
        }
        Date modified = original.getLastModificationTime();
        return modified == null || !modified.after(timestamp);
    }

}
