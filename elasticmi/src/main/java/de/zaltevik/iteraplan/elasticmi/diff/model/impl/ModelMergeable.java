package de.zaltevik.iteraplan.elasticmi.diff.model.impl;

import de.zaltevik.iteraplan.elasticmi.diff.model.Connect;
import de.zaltevik.iteraplan.elasticmi.diff.model.CreateDiff;
import de.zaltevik.iteraplan.elasticmi.diff.model.DeleteDiff;
import de.zaltevik.iteraplan.elasticmi.diff.model.Disconnect;
import de.zaltevik.iteraplan.elasticmi.diff.model.PropertyChange;
import de.zaltevik.iteraplan.elasticmi.diff.model.UpdateDiff;

/**
 * The target of a merge: receives the changes a merge strategy accepted, in the order creates, connects of the
 * created objects, updates, disconnects of the deleted objects, deletes. Each method returns whether anything was
 * applied.
 */
public abstract class ModelMergeable {

    protected abstract boolean apply(CreateDiff diff);

    protected abstract boolean apply(CreateDiff diff, Connect connect);

    protected abstract boolean apply(UpdateDiff diff, PropertyChange change);

    protected abstract boolean apply(UpdateDiff diff, Connect connect);

    protected abstract boolean apply(UpdateDiff diff, Disconnect disconnect);

    protected abstract boolean apply(DeleteDiff delete);

    protected abstract boolean apply(DeleteDiff delete, Disconnect disconnect);

}
