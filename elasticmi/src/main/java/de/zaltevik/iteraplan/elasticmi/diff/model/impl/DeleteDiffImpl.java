/*
 * Represents the deletion of one object as a diff, together with the disconnects that deletion
 * implies on each relationship end. The public constructor records single disconnects from the
 * factory for each relationship end that holds objects, unless the end's persistent name is in
 * CASCADING_DELETE_REES. The protected constructor takes the disconnects ready-made. apply removes
 * the object from a target model, while applyDisconnect finds it there again by id, so disconnects
 * have to be applied before the deletion itself.
 */
package de.zaltevik.iteraplan.elasticmi.diff.model.impl;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.diff.model.DeleteDiff;
import de.zaltevik.iteraplan.elasticmi.diff.model.Disconnect;
import de.zaltevik.iteraplan.elasticmi.diff.model.SingleRelEndChangeFactory;
import de.zaltevik.iteraplan.elasticmi.diff.model.SingleRelationshipEndDiff;
import de.zaltevik.iteraplan.elasticmi.messages.MessageListener;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.util.Set;

public class DeleteDiffImpl extends ObjectDiffImpl implements DeleteDiff {

    /* relationship ends for which no disconnects are recorded */
    private static final Set<String>           CASCADING_DELETE_REES = Sets.newHashSet("children");
    private final ObjectExpression             oeToDelete;
    /* disconnects per relEnd */
    private SetMultimap<RRelationshipEndExpression, SingleRelEndChangeFactory.SingleDisconnect> disconnects   = HashMultimap.create();

    /**
     * Copies the given disconnects into this diff's own multimap; identical disconnects on one end
     * collapse into one entry.
     */
    protected DeleteDiffImpl(RStructuredTypeExpression canonicType, ObjectExpression oeToDelete,
            Multimap<RRelationshipEndExpression, SingleRelEndChangeFactory.SingleDisconnect> disconnects) {
        super(canonicType);
        this.oeToDelete = oeToDelete;
        this.disconnects.putAll(disconnects);
    }

    public DeleteDiffImpl(RStructuredTypeExpression type, ObjectExpression oeToDelete, SingleRelEndChangeFactory relEndChangeFactory) {
        super(type);
        this.oeToDelete = oeToDelete;
        for (RRelationshipEndExpression rree : type.getAllRelationshipEnds()) {
            ElasticValue<ObjectExpression> connected = rree.apply(oeToDelete);
            // The exclusion compares the exact persistent name, so an end named "children"
            // contributes no disconnects even when it holds objects.
            if (connected.isSome() && !CASCADING_DELETE_REES.contains(rree.getPersistentName())) {
                disconnects.putAll(rree,
                        relEndChangeFactory.singleDisconnects(oeToDelete, rree, connected, SingleRelationshipEndDiff.OriginDiffType.DELETE));
            }
        }
    }

    public ObjectExpression getObjectExpression() {
        return oeToDelete;
    }

    @Override
    public void apply(Model model) {
        model.delete(getStructuredType(), getObjectExpression());
    }

    @Override
    public String toString() {
        // Unlike CreateDiffImpl, only the type and the object are printed; the recorded
        // disconnects are left out.
        StringBuilder b = new StringBuilder();
        b.append("DeleteDiff(\n ");
        b.append("Type: ");
        b.append(getStructuredType());
        b.append("\n OE: ");
        b.append(getObjectExpression());
        b.append(")");
        return b.toString();
    }

    @Override
    public Set<Disconnect> getDisconnects() {
        Set<Disconnect> result = Sets.newHashSet();
        for (RRelationshipEndExpression rree : disconnects.keySet()) {
            result.add(new Disconnect(rree, disconnects.get(rree)));
        }
        return result;
    }

    @Override
    public Disconnect getDisconnect(RRelationshipEndExpression relationshipEnd) {
        // Name-based lookup as in CreateDiffImpl.getConnect. An end with no recorded disconnects,
        // including an excluded cascading end, yields an empty Disconnect instead of null.
        for (Disconnect disconnect : getDisconnects()) {
            if (NamedUtil.areSame(disconnect.getRelEnd().getPersistentName(), relationshipEnd.getPersistentName())) {
                return disconnect;
            }
        }
        return Disconnect.emptyDisconnect(relationshipEnd);
    }

    @Override
    public void applyDisconnect(Disconnect disconnect, Model model) {
        RRelationshipEndExpression relEnd = disconnect.getRelEnd();
        // The object must still be in the model for this lookup to find it, so apply must not have
        // run on this model yet.
        ElasticValue<ObjectExpression> left = ElasticValue.one(model.findByTypeAndId(getStructuredType(), oeToDelete.getId()));
        ElasticValue<ObjectExpression> toDisconnect = disconnect.getObjectExpressions();

        // Messages from resolving partners are dropped through the no-op listener, whereas a
        // create diff reports them to its own listener.
        relEnd.disconnect(model, left, resolveOEs(toDisconnect, relEnd.getType(), model, MessageListener.NOOP_LISTENER, oeToDelete));
    }

}
