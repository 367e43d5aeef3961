/*
 * Hibernate calls the six event methods after inserts, updates, deletes and collection changes, or
 * before a collection removal. Each keeps only the entity kinds the builder handles and passes the
 * change to the builder of the event's session. getBuilder makes that builder on a session's first
 * recorded change and registers a completion callback on the session's action queue. Later,
 * transactionEnded takes the builder out of the map and, on a successful commit, logs its event.
 */
package de.zaltevik.iteraplan.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.hibernate.event.spi.AbstractCollectionEvent;
import org.hibernate.event.spi.EventSource;
import org.hibernate.event.spi.PostCollectionRecreateEvent;
import org.hibernate.event.spi.PostCollectionRecreateEventListener;
import org.hibernate.event.spi.PostCollectionUpdateEvent;
import org.hibernate.event.spi.PostCollectionUpdateEventListener;
import org.hibernate.event.spi.PostDeleteEvent;
import org.hibernate.event.spi.PostDeleteEventListener;
import org.hibernate.event.spi.PostInsertEvent;
import org.hibernate.event.spi.PostInsertEventListener;
import org.hibernate.event.spi.PostUpdateEvent;
import org.hibernate.event.spi.PostUpdateEventListener;
import org.hibernate.event.spi.PreCollectionRemoveEvent;
import org.hibernate.event.spi.PreCollectionRemoveEventListener;
import org.hibernate.persister.entity.EntityPersister;

import com.google.gson.Gson;

import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.model.BuildingBlock;
import de.zaltevik.iteraplan.model.Releasable;
import de.zaltevik.iteraplan.model.attribute.AttributeValue;
import de.zaltevik.iteraplan.model.attribute.AttributeValueAssignment;

/**
 * Feeds the changes of building blocks, releasables, attribute values and their assignments to one
 * {@link ReactionsEventBuilder} per session and transaction. When the transaction commits, the built
 * {@link ReactionsEvent} goes to the server log as JSON, unless it holds no change.
 */
public class ReactionsEventListener implements PostInsertEventListener, PostUpdateEventListener, PostDeleteEventListener,
        PostCollectionRecreateEventListener, PostCollectionUpdateEventListener, PreCollectionRemoveEventListener {

    private static final long                                serialVersionUID = 1L;
    private static final Logger                              LOGGER           = Logger.getIteraplanLogger(ReactionsEventListener.class);
    private static final Gson                                GSON             = new Gson();

    /**
     * Holds one builder per session that has changes in its current transaction. The map is
     * concurrent because sessions on different threads add and remove entries at the same time.
     */
    private final transient Map<EventSource, ReactionsEventBuilder> builders         = new ConcurrentHashMap<EventSource, ReactionsEventBuilder>();

    @Override
    public void onPostInsert(PostInsertEvent event) {
        Object entity = event.getEntity();
        // The checks run in order, so an entity matching more than one kind is recorded only by
        // the first branch. Building blocks are passed with the whole event, assignments as the
        // entity itself.
        if (entity instanceof BuildingBlock) {
            getBuilder(event.getSession()).createInsertsForBb(event);
        } else if (entity instanceof AttributeValueAssignment) {
            getBuilder(event.getSession()).createInsertsForAva((AttributeValueAssignment) entity);
        }
    }

    @Override
    public void onPostUpdate(PostUpdateEvent event) {
        Object entity = event.getEntity();
        // Releasable and attribute-value changes are recorded only as updates; the insert and
        // delete handlers ignore these kinds.
        if (entity instanceof BuildingBlock) {
            getBuilder(event.getSession()).createUpdatesForBb(event);
        } else if (entity instanceof Releasable) {
            getBuilder(event.getSession()).createUpdatesForReleaseable(event);
        } else if (entity instanceof AttributeValue) {
            getBuilder(event.getSession()).createUpdatesForAVs(event);
        }
    }

    @Override
    public void onPostDelete(PostDeleteEvent event) {
        Object entity = event.getEntity();
        if (entity instanceof BuildingBlock) {
            getBuilder(event.getSession()).createDeletesForBb(event);
        } else if (entity instanceof AttributeValueAssignment) {
            getBuilder(event.getSession()).createDeletesForAva(event);
        }
    }

    @Override
    public void onPostRecreateCollection(PostCollectionRecreateEvent event) {
        collectionChanged(event, "INSERT");
    }

    @Override
    public void onPostUpdateCollection(PostCollectionUpdateEvent event) {
        collectionChanged(event, "UPDATE");
    }

    @Override
    public void onPreRemoveCollection(PreCollectionRemoveEvent event) {
        // This fires before the collection is removed, so the DELETE change is recorded before the
        // removal is carried out.
        collectionChanged(event, "DELETE");
    }

    private void collectionChanged(AbstractCollectionEvent event, String changeType) {
        // A null owner fails the instanceof test too, so such events are dropped.
        if (event.getAffectedOwnerOrNull() instanceof BuildingBlock) {
            getBuilder(event.getSession()).createChangesForCollections(event, changeType);
        }
    }

    @Override
    public boolean requiresPostCommitHanding(EntityPersister persister) {
        // Returning false means Hibernate need not run this listener after commit; the commit
        // logging comes from the callback registered in getBuilder instead.
        return false;
    }

    /**
     * @return the builder of the session's transaction; a new one is made on its first change, and handed on when the
     *         transaction ends
     */
    private ReactionsEventBuilder getBuilder(EventSource session) {
        ReactionsEventBuilder builder = builders.get(session);
        if (builder == null) {
            builder = new ReactionsEventBuilder();
            builders.put(session, builder);
            // The callback is registered only when the builder is new, so once per session and
            // transaction. After transactionEnded removes the entry, the session's next change
            // starts a fresh builder with its own callback.
            session.getActionQueue().registerProcess((success, s) -> transactionEnded(session, success));
        }
        return builder;
    }

    private void transactionEnded(EventSource session, boolean success) {
        // The builder is removed whatever the outcome, so the changes of a rolled-back transaction
        // are discarded and never mixed into the session's next transaction.
        ReactionsEventBuilder builder = builders.remove(session);
        if (builder != null && success) {
            ReactionsEvent event = builder.buildResultEvent();
            if (!event.changeList.isEmpty()) {
                // The event becomes one JSON object whose changeList member maps each type name to
                // its changes, and that text fills {0}.
                LOGGER.info("Reactions event: {0}", GSON.toJson(event));
            }
        }
    }
}
