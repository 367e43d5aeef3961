package de.zaltevik.iteraplan.elasticmi.diff.model.impl;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.diff.model.ObjectDiff;
import de.zaltevik.iteraplan.elasticmi.messages.LocalizedMiMessage;
import de.zaltevik.iteraplan.elasticmi.messages.Message;
import de.zaltevik.iteraplan.elasticmi.messages.MessageListener;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.List;

/**
 * Base of the object diffs: the type of the object, and the lookup of linked objects in the merge target.
 */
public abstract class ObjectDiffImpl implements ObjectDiff {

    /* {0} type name, {1} id of the linked object, {2} type name and {3} id of the diff's object */
    private static final String             UNRESOLVED_KEY = "de.zaltevik.iteraplan.elasticmi.merge.unresolvedObject";

    private final RStructuredTypeExpression structuredType;

    protected ObjectDiffImpl(RStructuredTypeExpression structuredType) {
        this.structuredType = structuredType;
    }

    @Override
    public RStructuredTypeExpression getStructuredType() {
        return structuredType;
    }

    /**
     * Finds the target model's objects of the type with the ids of the given objects. Each object not found there is
     * reported as a warning to the listener and left out.
     * 
     * @param oes
     *            objects of the model the diff was taken from
     * @param type
     *            their type
     * @param target
     *            the model the diff is applied to
     * @param messageListener
     *            receives a warning per object not found
     * @param diffOE
     *            the diff's own object, named in the warning
     * @return the target's objects
     */
    protected ElasticValue<ObjectExpression> resolveOEs(ElasticValue<ObjectExpression> oes, RStructuredTypeExpression type, Model target,
                                                        MessageListener messageListener, ObjectExpression diffOE) {
        List<ObjectExpression> resolved = Lists.newArrayList();
        for (ObjectExpression oe : oes) {
            ObjectExpression targetOE = target.findByTypeAndId(type, oe.getId());
            if (targetOE == null) {
                messageListener.onMessage(new LocalizedMiMessage(Message.Severity.WARNING, UNRESOLVED_KEY, type.getName(), String.valueOf(oe.getId()),
                        structuredType.getName(), String.valueOf(diffOE.getId())));
            } else {
                resolved.add(targetOE);
            }
        }
        return ElasticValue.many(resolved);
    }

}
