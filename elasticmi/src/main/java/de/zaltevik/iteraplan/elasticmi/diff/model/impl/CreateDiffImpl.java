/*
 * Represents the creation of one object as a diff. The public constructor reads the object's
 * non-technical property values into property inits. For each relationship end holding objects, it
 * also asks the factory for single connects. The protected constructor takes both sets ready-made.
 * Applying happens in two stages: applyCreate builds the object in a target model under the source
 * id and sets the inits, and applyConnect later finds that object again by type and id and links
 * it to the resolved partners. applyCreate therefore has to run on a model before any applyConnect
 * on it.
 */
package de.zaltevik.iteraplan.elasticmi.diff.model.impl;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.diff.model.Connect;
import de.zaltevik.iteraplan.elasticmi.diff.model.CreateDiff;
import de.zaltevik.iteraplan.elasticmi.diff.model.PropertyInit;
import de.zaltevik.iteraplan.elasticmi.diff.model.SingleRelEndChangeFactory;
import de.zaltevik.iteraplan.elasticmi.diff.model.SingleRelationshipEndDiff;
import de.zaltevik.iteraplan.elasticmi.messages.MessageListener;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.math.BigInteger;
import java.util.Set;

public class CreateDiffImpl extends ObjectDiffImpl implements CreateDiff {

    private final ObjectExpression             oeToCreate;
    /**
     * Handed to resolveOEs in applyConnect, so messages raised while resolving connect partners
     * reach this listener.
     */
    private final MessageListener              messageListener;

    /* effective initialized properties */
    private Set<PropertyInit>                  propInits   = Sets.newHashSet();
    /* connects per relEnd */
    private SetMultimap<RRelationshipEndExpression, SingleRelEndChangeFactory.SingleConnect> connects    = HashMultimap.create();

    /* id after merge */
    private BigInteger                         idAfterMerge;

    /**
     * Copies the given inits and connects into this diff's own set and multimap, so later changes
     * to the argument collections do not reach it; identical connects on one end collapse into one
     * entry.
     */
    protected CreateDiffImpl(RStructuredTypeExpression canonicType, ObjectExpression oeToCreate, Set<PropertyInit> propertyInits,
            Multimap<RRelationshipEndExpression, SingleRelEndChangeFactory.SingleConnect> connects, MessageListener messageListener) {
        super(canonicType);
        this.oeToCreate = oeToCreate;
        this.propInits.addAll(propertyInits);
        this.connects.putAll(connects);
        this.messageListener = messageListener;
    }

    public CreateDiffImpl(RStructuredTypeExpression type, ObjectExpression oeToCreate, SingleRelEndChangeFactory relEndChangeFactory,
            MessageListener messageListener) {
        super(type);
        this.oeToCreate = oeToCreate;
        this.messageListener = messageListener;

        // Technical properties and properties without a value are skipped: a type with three
        // non-technical properties, two of which hold values, yields two inits.
        for (RPropertyExpression prop : type.getAllProperties()) {
            if (!prop.isTechnical()) {
                ElasticValue<ValueExpression> value = prop.apply(oeToCreate);
                if (value.isSome()) {
                    propInits.add(new PropertyInit(prop, value));
                }
            }
        }
        // Every relationship end is checked. Only ends whose value isSome get entries, keyed by
        // that end.
        for (RRelationshipEndExpression rree : type.getAllRelationshipEnds()) {
            ElasticValue<ObjectExpression> connected = rree.apply(oeToCreate);
            if (connected.isSome()) {
                connects.putAll(rree,
                        relEndChangeFactory.singleConnects(oeToCreate, rree, connected, SingleRelationshipEndDiff.OriginDiffType.CREATE));
            }
        }
    }

    public ObjectExpression getObjectExpression() {
        return oeToCreate;
    }

    /**
     * Builds fresh Connect objects from the multimap on each call, one per end that has connects;
     * ends without connects never appear in the result.
     */
    public Set<Connect> getConnects() {
        Set<Connect> result = Sets.newHashSet();
        for (RRelationshipEndExpression rree : connects.keySet()) {
            result.add(new Connect(rree, connects.get(rree)));
        }
        return result;
    }

    /**
     * Matches by persistent name through NamedUtil.areSame rather than by object identity, and
     * never returns null: an end without connects yields an empty Connect for the requested end.
     */
    public Connect getConnect(RRelationshipEndExpression relationshipEnd) {
        for (Connect connect : getConnects()) {
            if (NamedUtil.areSame(connect.getRelEnd().getPersistentName(), relationshipEnd.getPersistentName())) {
                return connect;
            }
        }
        return Connect.emptyConnect(relationshipEnd);
    }

    /**
     * Returns a copy, so callers cannot alter the recorded inits through it.
     */
    public Set<PropertyInit> getPropertyInits() {
        return Sets.newHashSet(propInits);
    }

    @Override
    public ObjectExpression applyCreate(Model model) {
        // The new object keeps the id of the source object; applyConnect relies on this to find it
        // again.
        ElasticValue<ObjectExpression> created = ElasticValue.one(getStructuredType().create(model, oeToCreate.getId()));

        for (PropertyInit init : getPropertyInits()) {
            init.getProperty().set(created, init.getValue());
        }

        return created.getOne();
    }

    @Override
    public void applyConnect(Connect connect, Model model) {
        RRelationshipEndExpression relEnd = connect.getRelEnd();
        // Looks the created object up by type and the source id, so applyCreate must already have
        // run on this model.
        ElasticValue<ObjectExpression> left = ElasticValue.one(model.findByTypeAndId(getStructuredType(), getObjectExpression().getId()));
        ElasticValue<ObjectExpression> toConnect = connect.getObjectExpressions();

        // Partners are resolved in the target model through resolveOEs, passing this diff's
        // listener and the source object.
        relEnd.connect(model, left, resolveOEs(toConnect, relEnd.getType(), model, messageListener, oeToCreate));

    }

    /**
     * Only set from outside through setIdAfterMerge; it stays null until then.
     */
    @Override
    public BigInteger getIdAfterMerge() {
        return idAfterMerge;
    }

    @Override
    public void setIdAfterMerge(BigInteger idAfterMerge) {
        this.idAfterMerge = idAfterMerge;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("CreateDiff(\n ");
        b.append("Type: ");
        b.append(getStructuredType());
        b.append("\n OE: ");
        b.append(getObjectExpression());
        b.append("\nPropertyInits:\n");
        for (PropertyInit init : propInits) {
            b.append(" - ");
            b.append(init);
            b.append("\n");
        }
        b.append("Connects:\n");
        for (Connect conn : getConnects()) {
            b.append(" - ");
            b.append(conn);
            b.append("\n");
        }
        b.append(")");
        return b.toString();
    }

}
