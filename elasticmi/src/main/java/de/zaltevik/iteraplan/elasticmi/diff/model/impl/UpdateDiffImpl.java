/*
 * Compares the left and right state of one object in the constructor and stores the result as
 * property changes, connects and disconnects. Later, a merge strategy reads these sets and passes
 * the entries back to applyPropertyChange, applyConnect or applyDisconnect with a target model.
 * Each apply method first looks up the diff's own object in that model by type and id, and looks
 * up the linked objects there in the same way. Any object that cannot be found is reported to the
 * listener as a warning and is left out.
 */
package de.zaltevik.iteraplan.elasticmi.diff.model.impl;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.diff.model.Connect;
import de.zaltevik.iteraplan.elasticmi.diff.model.Disconnect;
import de.zaltevik.iteraplan.elasticmi.diff.model.PropertyChange;
import de.zaltevik.iteraplan.elasticmi.diff.model.SingleRelEndChangeFactory;
import de.zaltevik.iteraplan.elasticmi.diff.model.SingleRelationshipEndDiff;
import de.zaltevik.iteraplan.elasticmi.diff.model.UpdateDiff;
import de.zaltevik.iteraplan.elasticmi.messages.MessageListener;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.math.BigInteger;
import java.util.List;
import java.util.Set;

/**
 * A diff that changes one object present in both models: the non-technical property values that differ, and per
 * relationship end the links gained and lost. Linked objects are told apart by id.
 */
public class UpdateDiffImpl extends ObjectDiffImpl implements UpdateDiff {

    private final ObjectExpression    rightOE;
    private final MessageListener     messageListener;

    /**
     * These sets are filled only in the constructor, and each getter hands out a fresh copy, so a
     * caller cannot change the diff through them.
     */
    private final Set<PropertyChange> propertyChanges = Sets.newHashSet();
    private final Set<Connect>        connects        = Sets.newHashSet();
    private final Set<Disconnect>     disconnects     = Sets.newHashSet();

    /**
     * @param type
     *            the type of the object
     * @param leftOE
     *            the object in the left model
     * @param rightOE
     *            the object in the right model, with the same id
     * @param relEndChangeFactory
     *            makes the link changes
     * @param messageListener
     *            receives a warning per object not found when the diff is applied
     */
    public UpdateDiffImpl(RStructuredTypeExpression type, ObjectExpression leftOE, ObjectExpression rightOE,
            SingleRelEndChangeFactory relEndChangeFactory, MessageListener messageListener) {
        super(type);
        this.rightOE = rightOE;
        this.messageListener = messageListener;

        for (RPropertyExpression prop : type.getAllProperties()) {
            if (!prop.isTechnical()) {
                // isActualChange compares the two values with equals, so a property whose values
                // are equal on both sides produces no change.
                PropertyChange change = new PropertyChange(prop, prop.apply(leftOE), prop.apply(rightOE));
                if (change.isActualChange()) {
                    propertyChanges.add(change);
                }
            }
        }
        for (RRelationshipEndExpression rree : type.getAllRelationshipEnds()) {
            ElasticValue<ObjectExpression> left = rree.apply(leftOE);
            ElasticValue<ObjectExpression> right = rree.apply(rightOE);
            // Ends are compared by the ids of the linked objects. For example, if left links ids
            // {1, 2} and right links {2, 3}, then added is {3} (connected) and removed is {1}
            // (disconnected).
            ElasticValue<ObjectExpression> added = missingIn(right, left);
            ElasticValue<ObjectExpression> removed = missingIn(left, right);
            // An end whose links did not change gets neither a Connect nor a Disconnect, so the
            // sets hold only ends that actually changed.
            if (added.isSome()) {
                connects.add(new Connect(rree, ImmutableSet.copyOf(relEndChangeFactory.singleConnects(rightOE, rree, added,
                        SingleRelationshipEndDiff.OriginDiffType.UPDATE))));
            }
            // the disconnects are made from the changed object, so a reconnect of a single-valued end is recognized
            if (removed.isSome()) {
                disconnects.add(new Disconnect(rree, ImmutableSet.copyOf(relEndChangeFactory.singleDisconnects(rightOE, rree, removed,
                        SingleRelationshipEndDiff.OriginDiffType.UPDATE))));
            }
        }
    }

    /**
     * @return the objects of <code>oes</code> with an id that none of <code>others</code> has
     */
    private static ElasticValue<ObjectExpression> missingIn(ElasticValue<ObjectExpression> oes, ElasticValue<ObjectExpression> others) {
        // The ids are collected into a hash set so that each object of oes is checked by id and
        // not by object identity. When others is empty, every object of oes is returned.
        Set<BigInteger> otherIds = Sets.newHashSet();
        for (ObjectExpression other : others) {
            otherIds.add(other.getId());
        }
        List<ObjectExpression> result = Lists.newArrayList();
        for (ObjectExpression oe : oes) {
            if (!otherIds.contains(oe.getId())) {
                result.add(oe);
            }
        }
        return ElasticValue.many(result);
    }

    @Override
    public ObjectExpression getObjectExpression() {
        return rightOE;
    }

    @Override
    public Set<PropertyChange> getPropertyChanges() {
        // The result is a new mutable HashSet, so removing entries from it does not affect what
        // later calls return.
        return Sets.newHashSet(propertyChanges);
    }

    @Override
    public Set<Connect> getConnects() {
        return Sets.newHashSet(connects);
    }

    @Override
    public Set<Disconnect> getDisconnects() {
        return Sets.newHashSet(disconnects);
    }

    @Override
    public void applyPropertyChange(PropertyChange change, Model model) {
        // The new value is written to the target's object that has rightOE's type and id. If no
        // such object exists, resolveSelf has already reported a warning and the value it passes
        // to set is empty.
        change.getProperty().set(resolveSelf(model), change.getNewValue());
    }

    @Override
    public void applyConnect(Connect connect, Model model) {
        RRelationshipEndExpression relEnd = connect.getRelEnd();
        // The linked objects come from the model the diff was taken from. They are looked up in
        // the target by the end's type and their ids, and any that are missing are reported with
        // rightOE named in the warning.
        relEnd.connect(model, resolveSelf(model),
                resolveOEs(connect.getObjectExpressions(), relEnd.getType(), model, messageListener, rightOE));
    }

    @Override
    public void applyDisconnect(Disconnect disconnect, Model model) {
        RRelationshipEndExpression relEnd = disconnect.getRelEnd();
        relEnd.disconnect(model, resolveSelf(model),
                resolveOEs(disconnect.getObjectExpressions(), relEnd.getType(), model, messageListener, rightOE));
    }

    /**
     * The object is looked up by rightOE's id, which must equal leftOE's id according to the
     * constructor's contract, so it finds the object that exists in both models.
     */
    private ElasticValue<ObjectExpression> resolveSelf(Model model) {
        return resolveOEs(ElasticValue.one(rightOE), getStructuredType(), model, messageListener, rightOE);
    }

    @Override
    public String toString() {
        // Prints the stored sets themselves, not copies of them.
        return "UpdateDiff(" + getStructuredType() + " " + rightOE + ": " + propertyChanges + " " + connects + " " + disconnects + ")";
    }

}
