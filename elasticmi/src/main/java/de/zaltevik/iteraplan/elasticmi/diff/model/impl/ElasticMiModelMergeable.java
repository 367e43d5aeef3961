/*
 * Applies merged diff parts directly to one target model by handing each part to the diff's own
 * apply method. Each method reports whether it changed anything. Creates and deletes always return
 * true. A property change returns false when it is not an actual change. Connects and disconnects
 * return false when they carry no objects, and in that case the diff is not called at all.
 */
package de.zaltevik.iteraplan.elasticmi.diff.model.impl;

import de.zaltevik.iteraplan.elasticmi.diff.model.Connect;
import de.zaltevik.iteraplan.elasticmi.diff.model.CreateDiff;
import de.zaltevik.iteraplan.elasticmi.diff.model.DeleteDiff;
import de.zaltevik.iteraplan.elasticmi.diff.model.Disconnect;
import de.zaltevik.iteraplan.elasticmi.diff.model.PropertyChange;
import de.zaltevik.iteraplan.elasticmi.diff.model.UpdateDiff;
import de.zaltevik.iteraplan.elasticmi.model.Model;

public class ElasticMiModelMergeable extends ModelMergeable {

    private final Model targetModel;

    public ElasticMiModelMergeable(Model targetModel) {
        this.targetModel = targetModel;
    }

    @Override
    protected boolean apply(CreateDiff diff) {
        diff.applyCreate(targetModel);
        return true;
    }

    @Override
    protected boolean apply(CreateDiff diff, Connect connect) {
        // An empty connect, such as one that getConnect returns for an end without connects, is
        // skipped rather than passed on.
        if (connect.getObjectExpressions().isSome()) {
            diff.applyConnect(connect, targetModel);
            return true;
        }
        return false;
    }

    @Override
    protected boolean apply(UpdateDiff diff, PropertyChange change) {
        // Property changes that are not actual changes leave the target model untouched and report
        // false.
        if (change.isActualChange()) {
            diff.applyPropertyChange(change, targetModel);
            return true;
        }
        return false;
    }

    @Override
    protected boolean apply(UpdateDiff diff, Connect connect) {
        if (connect.getObjectExpressions().isSome()) {
            diff.applyConnect(connect, targetModel);
            return true;
        }
        return false;
    }

    @Override
    protected boolean apply(UpdateDiff diff, Disconnect disconnect) {
        if (disconnect.getObjectExpressions().isSome()) {
            diff.applyDisconnect(disconnect, targetModel);
            return true;
        }
        return false;
    }

    @Override
    protected boolean apply(DeleteDiff delete) {
        delete.apply(targetModel);
        return true;
    }

    /**
     * Same emptiness check as for update disconnects; a delete diff's disconnect on an excluded
     * cascading end arrives empty and is skipped here.
     */
    @Override
    protected boolean apply(DeleteDiff delete, Disconnect disconnect) {
        if (disconnect.getObjectExpressions().isSome()) {
            delete.applyDisconnect(disconnect, targetModel);
            return true;
        }
        return false;
    }

}
