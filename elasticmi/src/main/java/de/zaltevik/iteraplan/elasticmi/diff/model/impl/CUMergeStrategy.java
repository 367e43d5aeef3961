package de.zaltevik.iteraplan.elasticmi.diff.model.impl;

import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.diff.model.Connect;
import de.zaltevik.iteraplan.elasticmi.diff.model.DeleteDiff;
import de.zaltevik.iteraplan.elasticmi.diff.model.Disconnect;
import de.zaltevik.iteraplan.elasticmi.diff.model.PropertyChange;
import de.zaltevik.iteraplan.elasticmi.diff.model.SingleRelEndChangeFactory;
import de.zaltevik.iteraplan.elasticmi.diff.model.UpdateDiff;
import de.zaltevik.iteraplan.elasticmi.messages.MessageListener;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;

/**
 * A strategy that merges non-conflicting, applicable changes; deletions are only applied to relationship objects.
 */
public class CUMergeStrategy extends TimestampBasedMergeStrategy {

    /**
     * Used only to check, by type and id, whether an object exists in the other model.
     */
    private final Model rightModel;

    /**
     * @param mergeable
     *            the mergeable to send the changes to
     * @param timestamp
     *            timestamp, above which changes are considered
     * @param originalRepository
     *            the original repository
     * @param rightModel
     *            the other (right) model
     * @param messageListener
     *            listeners on messages generated during merge
     */
    public CUMergeStrategy(ModelMergeable mergeable, Date timestamp, Model originalRepository, Model rightModel,
            MessageListener... messageListener) {
        super(mergeable, timestamp, originalRepository, messageListener);
        this.rightModel = rightModel;
    }

    @Override
    public boolean isApplicable(DeleteDiff diff) {
        // a deletion is only applicable, if the deleted object does not connect objects that do no longer exist
        RStructuredTypeExpression type = diff.getStructuredType();
        // only deletions of relationship objects are considered
        if (!RStructuredTypeExpression.OriginalWType.RELATIONSHIP.equals(type.getOriginalWType())) {
            return false;
        }
        // Only ends that connect exactly one object are checked. Ends with none or several
        // connected objects never block the deletion.
        for (RRelationshipEndExpression relEnd : type.getDefiningRelationshipEnds()) {
            ElasticValue<ObjectExpression> leftConnected = relEnd.apply(diff.getObjectExpression());
            // If the relationship points to an object that is absent from the right model, the
            // deletion is rejected.
            if (leftConnected.isOne() && !existsInRightModel(relEnd.getType(), leftConnected.getOne())) {
                return false;
            }
        }
        // Relationship deletions that pass the existence checks are still subject to the timestamp
        // rule.
        return super.isApplicable(diff);

    }

    /**
     * Property changes pass through unchanged; only the inherited timestamp filtering applies.
     */
    @Override
    protected PropertyChange additionalFilterPropertyChange(UpdateDiff diff, PropertyChange change) {
        return change;
    }

    @Override
    protected Connect additionalFilterConnect(UpdateDiff diff, Connect connect) {
        return connect;
    }

    @Override
    protected Disconnect additionalFilterDisconnect(UpdateDiff diff, Disconnect disconnect) {
        // filter all happening disconnects to non-existing objects
        // (if the referenced object is deleted, those will then be filtered in the delete diff)
        Set<SingleRelEndChangeFactory.SingleDisconnect> filteredDisconnects = Sets.newHashSet(disconnect.getChanges());
        RRelationshipEndExpression relEnd = disconnect.getRelEnd();
        Iterator<SingleRelEndChangeFactory.SingleDisconnect> disconnectIter = filteredDisconnects.iterator();
        while (disconnectIter.hasNext()) {
            SingleRelEndChangeFactory.SingleDisconnect singleDisconnect = disconnectIter.next();
            if (!isDisconnectApplicable(relEnd, singleDisconnect)) {
                disconnectIter.remove();
            }
        }
        // A new Disconnect is returned even if every entry was filtered out, so the result may be
        // empty.
        return new Disconnect(relEnd, filteredDisconnects);
    }

    private boolean isDisconnectApplicable(RRelationshipEndExpression relEnd, SingleRelEndChangeFactory.SingleDisconnect singleDisconnect) {
        // disconnects caused by a reconnect on a 1-end are always relevant
        if (relEnd.getUpperBound() == 1 && singleDisconnect.isFromReconnect()) {
            return true;
        }
        return existsInRightModel(relEnd.getType(), singleDisconnect.getObjectExpression());
    }

    /**
     * A null lookup result means the object is absent.
     */
    private boolean existsInRightModel(RStructuredTypeExpression type, ObjectExpression leftOE) {
        return rightModel.findByTypeAndId(type, leftOE.getId()) != null;
    }

}
