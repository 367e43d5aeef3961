package de.zaltevik.iteraplan.api;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import de.zaltevik.iteraplan.api.adapter.SimpleDuration;
import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.model.BuildingBlock;
import de.zaltevik.iteraplan.model.InformationSystemRelease;
import de.zaltevik.iteraplan.model.Releasable;
import de.zaltevik.iteraplan.model.Release;
import de.zaltevik.iteraplan.model.RuntimePeriod;
import de.zaltevik.iteraplan.model.TechnicalComponentRelease;
import de.zaltevik.iteraplan.model.attribute.AttributeType;
import de.zaltevik.iteraplan.model.attribute.AttributeValue;
import de.zaltevik.iteraplan.model.attribute.AttributeValueAssignment;
import de.zaltevik.iteraplan.model.attribute.MultiassignementType;
import de.zaltevik.iteraplan.model.user.User;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.collection.spi.PersistentCollection;
import org.hibernate.event.spi.AbstractCollectionEvent;
import org.hibernate.event.spi.PostDeleteEvent;
import org.hibernate.event.spi.PostInsertEvent;
import org.hibernate.event.spi.PostUpdateEvent;
import org.hibernate.event.spi.PreCollectionRemoveEvent;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.tuple.NonIdentifierAttribute;

/**
 * Builds a {@link ReactionsEvent}.
 * 
 */
public class ReactionsEventBuilder {

    private static final Logger         LOGGER              = Logger
                                                                    .getIteraplanLogger(ReactionsEventBuilder.class);

    /**
     * Accumulates across all create calls and is returned as-is by buildResultEvent.
     */
    private ReactionsEvent              resultEvent         = new ReactionsEvent();

    /**
     * Maps each block to the ids of the AVs it had when updated. Ids may repeat across updates,
     * which does not change the contains checks.
     */
    private transient Map<SimpleBB, List<Integer>>  avsForBb            = Maps.newHashMap();
    /**
     * Holds AV changes keyed by AV id until buildResultEvent assigns them to a block.
     */
    private transient Map<Integer, SingleChange>                    changesOfAvs        = Maps.newHashMap();

    private static List<String>         ignoredProperties   = initIgnoredProperties();

    public ReactionsEvent buildResultEvent() {
        // Assignment runs before the clean-up so that a block whose own entries are only
        // modification time and user still survives when an AV change is attached to it.
        assignAvChangesToBb();
        cleanUpEvent();
        // Clearing the registers lets the builder collect further events, but resultEvent is not
        // reset. A later call returns the same event object with everything gathered so far.
        avsForBb.clear();
        changesOfAvs.clear();

        return resultEvent;
    }

    /**
     * Take the {@link AttributeValue}-changes and assign them to their belonging {@link BuildingBlock}
     * 
     */
    private void assignAvChangesToBb() {
        // An AV change reaches the result only if some building block registered that AV id during
        // an update in this builder; otherwise it is dropped. The break hands the change to the
        // first matching block in hash order, so an AV registered for several blocks appears under
        // just one of them.
        for (Integer avId : changesOfAvs.keySet()) {
            for (SimpleBB bb : avsForBb.keySet()) {
                if (avsForBb.get(bb).contains(avId)) {
                    BBChange bbChange = getOrCreateBBChange(resultEvent, bb.id, bb.type);
                    bbChange.buildingBlockChanges.add(changesOfAvs.get(avId));
                    break;
                }
            }
        }
    }

    /**
     * Clean up the event by removing changes that are empty or only touch the last modification time and user
     * 
     */
    private void cleanUpEvent() {
        // Removing through these iterators removes entries from changeList itself. A type key
        // whose list ends up empty is dropped as well.
        Set<String> keys = resultEvent.changeList.keySet();
        if (keys != null) {
            Iterator<String> keyItr = keys.iterator();
            while (keyItr.hasNext()) {
                String key = keyItr.next();
                List<BBChange> bbChanges = resultEvent.changeList.get(key);
                Iterator<BBChange> changeItr = bbChanges.listIterator();
                while (changeItr.hasNext()) {
                    BBChange bbChange = changeItr.next();
                    List<SingleChange> singleChanges = bbChange.buildingBlockChanges;
                    if (singleChanges.size() == 0) {
                        changeItr.remove();
                    } else if (singleChanges.size() == 1 && singleChanges.get(0).persistentName.equals("lastModificationTime")) {
                        changeItr.remove();
                    } else if (singleChanges.size() == 2
                            && ((singleChanges.get(0).persistentName.equals("lastModificationTime") && singleChanges.get(1).persistentName
                                    .equals("lastModificationUser"))
                                    || singleChanges.get(1).persistentName.equals("lastModificationTime") && singleChanges.get(0).persistentName
                                            .equals("lastModificationUser"))) {
                        changeItr.remove();
                    }
                }
                if (bbChanges.isEmpty()) {
                    keyItr.remove();
                }
            }
        }
    }

    /**
     * Create the update changes for {@link BuildingBlock}s
     * 
     * @param updateEvent
     *            The {@link PostUpdateEvent} for the {@link BuildingBlock}
     */
    public void createUpdatesForBb(PostUpdateEvent updateEvent) {
        LOGGER.debug("Find updates for hibernate event with key {0} and sending them in ReactionsEvent {1}", updateEvent, resultEvent);

        // extract building block and its metadata
        BuildingBlock buildingBlock = (BuildingBlock) updateEvent.getEntity();
        String buildingBlockType = getBuildingBlockType(buildingBlock);
        int bbId = buildingBlock.getId();

        // Prepare BBChange
        BBChange bbChange = getOrCreateBBChange(resultEvent, Integer.valueOf(bbId), buildingBlockType);
        // This overwrites any INSERT or DELETE recorded earlier for the same block in this event.
        bbChange.changeType = "UPDATE";

        // process all changes
        processDirtyProperties(updateEvent, bbChange, null);
        // Only updates register AVs. Without this call, AV changes for the block would have no
        // owner in assignAvChangesToBb and would be dropped.
        registerAvsForBb(buildingBlock);
    }

    /**
     * Create the update changes for {@link Releasable}s
     * 
     * @param updateEvent
     *            The {@link PostUpdateEvent} for the {@link Releasable}
     */
    public void createUpdatesForReleaseable(PostUpdateEvent updateEvent) {
        Releasable releasable = (Releasable) updateEvent.getEntity();
        if (releasable != null) {
            Set<Release> releases = releasable.getReleases();
            // Only these two properties are copied onto each release; any other dirty property of
            // the releasable is ignored.
            List<String> acceptedProperties = Lists.newArrayList("name", "availableForInterfaces");
            for (Release release : releases) {
                // The key is the releasable's class simple name. These entries share a BBChange
                // with the release's own events only where that name equals what
                // getBuildingBlockType returns for the release. No changeType is set here.
                String buildingBlockType = releasable.getClass().getSimpleName();
                BBChange bbChange = getOrCreateBBChange(resultEvent, Integer.valueOf(release.getId()), buildingBlockType);
                processDirtyProperties(updateEvent, bbChange, acceptedProperties);
            }
        }
    }

    /**
     * Create the insert changes for {@link BuildingBlock}s
     * 
     * @param insertEvent
     *            The {@link PostInsertEvent} for the {@link BuildingBlock}
     */
    public void createInsertsForBb(PostInsertEvent insertEvent) {
        LOGGER.debug("Find inserts for hibernate event with key {0} and sending them in ReactionsEvent {1}", insertEvent, resultEvent);

        // extract building block and its metadata
        BuildingBlock buildingBlock = (BuildingBlock) insertEvent.getEntity();
        String buildingBlockType = getBuildingBlockType(buildingBlock);
        int bbId = buildingBlock.getId();

        // Prepare BBChange
        BBChange currentBBChange = getOrCreateBBChange(resultEvent, Integer.valueOf(bbId), buildingBlockType);
        // This overwrites any changeType recorded earlier for the same block in this event.
        currentBBChange.changeType = "INSERT";

        // Prepare other metadata
        EntityPersister persister = insertEvent.getPersister();
        NonIdentifierAttribute[] attributes = persister.getEntityMetamodel().getProperties();

        // process all changes
        Object[] state = insertEvent.getState();
        processAttributesFromState(state, attributes, currentBBChange);
        if (buildingBlock instanceof Release) {
            processAttributesFromReleasable(buildingBlock, currentBBChange);
        }
    }

    /**
     * Create the delete changes for {@link BuildingBlock}s
     * 
     * @param deleteEvent
     *            The {@link PostDeleteEvent} for the {@link BuildingBlock}
     */
    public void createDeletesForBb(PostDeleteEvent deleteEvent) {
        LOGGER.debug("Find deletes for hibernate event with key {0} and sending them in ReactionsEvent {1}", deleteEvent, resultEvent);

        // extract building block and its metadata
        BuildingBlock buildingBlock = (BuildingBlock) deleteEvent.getEntity();
        String buildingBlockType = getBuildingBlockType(buildingBlock);
        int bbId = buildingBlock.getId();

        // Prepare BBChange
        BBChange currentBBChange = getOrCreateBBChange(resultEvent, Integer.valueOf(bbId), buildingBlockType);
        // This overwrites any changeType recorded earlier for the same block in this event.
        currentBBChange.changeType = "DELETE";

        // Prepare other metadata
        EntityPersister persister = deleteEvent.getPersister();
        NonIdentifierAttribute[] attributes = persister.getEntityMetamodel().getProperties();

        // process all changes
        Object[] deletedState = deleteEvent.getDeletedState();
        processAttributesFromState(deletedState, attributes, currentBBChange);
        if (buildingBlock instanceof Release) {
            processAttributesFromReleasable(buildingBlock, currentBBChange);
        }
    }

    /**
     * Extract the {@link Release} specific attributes from the {@link BuildingBlock} and write them into the {@link BBChange}
     * 
     * @param buildingBlock
     *            The {@link BuildingBlock} to extract the attributes from
     * @param currentBBChange
     *            The {@link BBChange} to write the attributes into
     */
    private void processAttributesFromReleasable(BuildingBlock buildingBlock, BBChange currentBBChange) {
        // name
        SingleChange nameChange = new SingleChange();
        nameChange.persistentName = "name";
        // The release name comes from getReleaseName rather than from the persisted state.
        if ("INSERT".equals(currentBBChange.changeType)) {
            nameChange.added = ((Release) buildingBlock).getReleaseName();
        } else if ("DELETE".equals(currentBBChange.changeType)) {
            nameChange.removed = ((Release) buildingBlock).getReleaseName();
        }
        currentBBChange.buildingBlockChanges.add(nameChange);

        if (buildingBlock instanceof TechnicalComponentRelease) {
            // availableforinterfaces
            SingleChange availableForInterfaceChange = new SingleChange();
            availableForInterfaceChange.persistentName = "availableForInterfaces";
            if ("INSERT".equals(currentBBChange.changeType)) {
                availableForInterfaceChange.added = ((TechnicalComponentRelease) buildingBlock).isAvailableForInterfaces();
            } else if ("DELETE".equals(currentBBChange.changeType)) {
                availableForInterfaceChange.removed = ((TechnicalComponentRelease) buildingBlock).isAvailableForInterfaces();
            }

            currentBBChange.buildingBlockChanges.add(availableForInterfaceChange);
        }
    }

    /**
     * Write the attributes of a {@link BuildingBlock} into a {@link BBChange}
     */
    private void processAttributesFromState(Object[] state, NonIdentifierAttribute[] attributes, BBChange bbChange) {
        // ignoredProperties applies only here, to inserts and deletes; updates in
        // processDirtyProperties are not filtered by it.
        for (int i = 0; i < attributes.length; i++) {
            String attributeName = attributes[i].getName();
            // ignore the attributes that should be ignored and only process those that are set
            if (!ignoredProperties.contains(attributeName)) {
                // The state is indexed in step with the metamodel properties, so state[i] belongs
                // to attributes[i]. Null values are skipped, so an insert lists only the
                // properties that were set.
                if (state[i] != null) {
                    SingleChange currentChange = new SingleChange();
                    Object value = state[i];
                    // ignore BB-Collections and deal with all attributes separately
                    if (!(value instanceof Collection<?>) && !(value instanceof Map<?, ?>)) {
                        // set attribute name and wanted values
                        currentChange.persistentName = attributeName;
                        // When changeType is neither INSERT nor DELETE, the change is still added,
                        // carrying a name but no values.
                        if ("INSERT".equals(bbChange.changeType)) {
                            currentChange.added = getSimpleChangeValue(value);
                        } else if ("DELETE".equals(bbChange.changeType)) {
                            currentChange.removed = getSimpleChangeValue(value);
                        }
                        // add all changes to the corresponding building block change
                        bbChange.buildingBlockChanges.add(currentChange);
                    }
                }
            }
        }
    }

    /**
     * Add the assignment of {@link AttributeValue}s to a {@link BuildingBlock} to a list that registers the assignments for later processing
     * 
     * @param buildingBlock
     *            The {@link BuildingBlock} for which the assignments will be put into the register
     */
    private void registerAvsForBb(BuildingBlock buildingBlock) {
        int bbId = buildingBlock.getId();
        String bbType = getBuildingBlockType(buildingBlock);
        SimpleBB simpleBB = new SimpleBB(bbType, bbId);

        // register all AVs so changes to them get recognized
        Set<AttributeValueAssignment> avas = buildingBlock.getAttributeValueAssignments();
        if (!avsForBb.containsKey(simpleBB)) {
            avsForBb.put(simpleBB, Lists.<Integer> newArrayList());
        }
        for (AttributeValueAssignment ava : avas) {
            // Assignments without a value contribute no id.
            if (ava.getAttributeValue() != null) {
                avsForBb.get(simpleBB).add(ava.getAttributeValue().getId());
            }
        }
    }

    /**
     * Evaluate, which {@link BuildingBlock} the deleted {@link AttributeValueAssignment} belongs to and write the deletion change to the registered
     * {@link SingleChange} of the {@link AttributeValue}.
     * 
     * @param deleteEvent
     *            The {@link PostDeleteEvent} for the {@link AttributeValueAssignment}
     */
    public void createDeletesForAva(PostDeleteEvent deleteEvent) {
        // Both index lookups return null when the persister has no property of that name; then
        // nothing is recorded.
        Integer bbIndex = getStateIndexByName("buildingBlock", deleteEvent);
        BuildingBlock bbFromDeletedAva = null;
        if (bbIndex != null) {
            Object[] deletedState = deleteEvent.getDeletedState();
            bbFromDeletedAva = (BuildingBlock) deletedState[bbIndex.intValue()];
        }
        if (bbFromDeletedAva != null) {
            int bbId = bbFromDeletedAva.getId();
            String buildingBlockType = getBuildingBlockType(bbFromDeletedAva);
            BBChange bbChange = getOrCreateBBChange(resultEvent, Integer.valueOf(bbId), buildingBlockType);
            Integer avIndex = getStateIndexByName("attributeValue", deleteEvent);
            if (avIndex != null) {
                AttributeValue oldAv = (AttributeValue) deleteEvent.getDeletedState()[avIndex.intValue()];
                SingleChange currentChange = getOrCreateChangeByAv(oldAv, bbChange);
                // Multi-assignable attributes collect every removed value in a list. For a
                // single-valued attribute, a later deletion overwrites the earlier removed value.
                if (isMultiValueAttribute(oldAv)) {
                    if (currentChange.removed == null) {
                        currentChange.removed = Lists.newArrayList();
                    }
                    ((List<Object>) currentChange.removed).add(getSimpleChangeValue(oldAv.getValue()));
                } else {
                    currentChange.removed = getSimpleChangeValue(oldAv.getValue());
                }
            }
        }
    }

    /**
     * Create the {@link SingleChange} for an inserted {@link AttributeValueAssignment} on the corresponding {@link AttributeValue} and write it to
     * the result event
     * 
     * @param ava
     *            The inserted {@link AttributeValueAssignment}
     */
    public void createInsertsForAva(AttributeValueAssignment ava) {
        // Unlike the delete path, the owner and the value are read directly from the assignment
        // object.
        int bbId = ava.getBuildingBlock().getId();
        String buildingBlockType = getBuildingBlockType(ava.getBuildingBlock());
        BBChange bbChange = getOrCreateBBChange(resultEvent, Integer.valueOf(bbId), buildingBlockType);
        AttributeValue newAv = ava.getAttributeValue();
        SingleChange currentChange = getOrCreateChangeByAv(newAv, bbChange);
        // Multi-assignable attributes collect every added value in a list. For a single-valued
        // attribute, a later insert overwrites the earlier added value.
        if (isMultiValueAttribute(newAv)) {
            if (currentChange.added == null) {
                currentChange.added = Lists.newArrayList();
            }
            ((List<Object>) currentChange.added).add(getSimpleChangeValue(newAv.getValue()));
        } else {
            currentChange.added = getSimpleChangeValue(newAv.getValue());
        }
    }

    /**
     * Create the update changes for {@link AttributeValue}s
     * 
     * @param updateEvent
     *            The {@link PostUpdateEvent} for the {@link AttributeValue}
     */
    public void createUpdatesForAVs(PostUpdateEvent updateEvent) {
        // The BBChange built below is a scratch holder that is never added to resultEvent; it only
        // lets processDirtyProperties be reused.
        AttributeValue av = (AttributeValue) updateEvent.getEntity();
        // AVs without an attribute type are not recorded at all.
        if (av.getAbstractAttributeType() != null) {
            String attributeName = av.getAbstractAttributeType().getName();
            BBChange bbChange = new BBChange();
            processDirtyProperties(updateEvent, bbChange, Lists.newArrayList("value"));
            List<SingleChange> singleChanges = bbChange.buildingBlockChanges;
            // Exactly one change is expected because only "value" is accepted. Its name is
            // replaced by the attribute type's name so it matches the names used for assignment
            // changes. A later update of the same AV replaces the earlier entry in changesOfAvs.
            if (singleChanges != null && singleChanges.size() == 1) {
                SingleChange avChange = singleChanges.get(0);
                avChange.persistentName = attributeName;
                changesOfAvs.put(Integer.valueOf(av.getId()), avChange);
            }
        }
    }

    /**
     * Create changes for all collections holding information about {@link BuildingBlock} assigned to the current {@link BuildingBlock}
     * 
     * @param event
     *            The {@link AbstractCollectionEvent} that changed the collection
     * @param changeType
     *            The type of change (insert or delete)
     */
    public void createChangesForCollections(AbstractCollectionEvent event, String changeType) {
        Object entity = event.getAffectedOwnerOrNull();
        // ignore collections in release-BBs
        if (!(entity instanceof Releasable)) {
            PersistentCollection collection = event.getCollection();
            if (collection != null) {
                // extract building block and its metadata
                Integer ownerId = (Integer) event.getAffectedOwnerIdOrNull();
                String buildingBlockType = getBuildingBlockType((BuildingBlock) entity);
                BBChange bbChange = getOrCreateBBChange(resultEvent, ownerId, buildingBlockType);

                // Prepare single-change
                String propertyName = getCollectionPropertyName(event);
                SingleChange currentChange = getOrCreateChangeByName(propertyName, bbChange);

                // process removed changes
                Collection<?> oldValues = null;
                // A map snapshot contributes its keys. For an INSERT no old values are read, so
                // removed stays an empty list.
                Serializable snapshot = collection.getStoredSnapshot();
                if (!"INSERT".equals(changeType)) {
                    if (snapshot instanceof Map<?, ?>) {
                        oldValues = new HashSet<Object>(((Map<?, ?>) snapshot).keySet());
                    } else {
                        oldValues = (Collection<?>) snapshot;
                    }
                }
                // Both lists are created even when empty, because removeDuplicates iterates both
                // as lists. Repeated events for the same property accumulate into the same lists.
                if (currentChange.removed == null) {
                    currentChange.removed = Lists.newArrayList();
                }
                addIdsForCollectionValues((List<Integer>) currentChange.removed, oldValues);

                // process added changes
                Collection<?> newValues = null;
                // For a DELETE, added stays empty. A value that is not a collection is only logged
                // and contributes no ids.
                if (!"DELETE".equals(changeType)) {
                    if (collection.getValue() instanceof Collection<?>) {
                        newValues = (Collection<?>) collection.getValue();
                    } else {
                        LOGGER.debug("PersistentCollection value is of type {0} for {1} {2}.", collection.getValue().getClass(), buildingBlockType,
                                ownerId);
                    }
                }
                if (currentChange.added == null) {
                    currentChange.added = Lists.newArrayList();
                }
                addIdsForCollectionValues((List<Integer>) currentChange.added, newValues);
                removeDuplicates(bbChange, currentChange);
            }
        }
    }

    /**
     * Release types are filed under the name of the released thing, so an InformationSystemRelease
     * becomes "InformationSystem". Every other type uses its class simple name.
     */
    private String getBuildingBlockType(BuildingBlock buildingBlock) {
        if (buildingBlock instanceof InformationSystemRelease) {
            return "InformationSystem";
        } else if (buildingBlock instanceof TechnicalComponentRelease) {
            return "TechnicalComponent";
        } else {
            return buildingBlock.getClass().getSimpleName();
        }
    }

    /**
     * Process the changes of an update and write them to the {@link BBChange}.
     * 
     * @param updateEvent
     *            The {@link PostUpdateEvent} for the entity
     * @param bbChange
     *            The {@link BBChange} to write the changes into
     * @param acceptedProperties
     *            Only consider these properties (all, if null)
     */
    private void processDirtyProperties(PostUpdateEvent updateEvent, BBChange bbChange, List<String> acceptedProperties) {
        // Each dirty index points into state, oldState and the metamodel properties alike. A
        // property holding a collection on either side is skipped. With acceptedProperties null,
        // every dirty property is recorded.
        int[] dirtyProperties = updateEvent.getDirtyProperties();
        if (dirtyProperties != null) {
            for (int dirtyProperty : dirtyProperties) {
                Object[] state = updateEvent.getState();
                Object[] oldState = updateEvent.getOldState();
                // don't take care of collections here as they are handled by createChangesForCollections
                if (!(state[dirtyProperty] instanceof PersistentCollection) && !(oldState[dirtyProperty] instanceof PersistentCollection)) {
                    EntityPersister persister = updateEvent.getPersister();
                    NonIdentifierAttribute[] attributes = persister.getEntityMetamodel().getProperties();
                    String attributeName = attributes[dirtyProperty].getName();
                    if (acceptedProperties == null || acceptedProperties.contains(attributeName)) {
                        SingleChange currentChange = new SingleChange();
                        currentChange.persistentName = attributeName;
                        currentChange.added = getSimpleChangeValue(state[dirtyProperty]);
                        currentChange.removed = getSimpleChangeValue(oldState[dirtyProperty]);
                        bbChange.buildingBlockChanges.add(currentChange);
                    }
                }
            }
        }
    }

    /**
     * Write the Ids of all {@link BuildingBlock}s found in the values-collection to the ids-list
     * 
     * @param ids
     *            The storage for the ids
     * @param values
     *            The collection to filter for {@link BuildingBlock}s
     */
    private void addIdsForCollectionValues(List<Integer> ids, Collection<?> values) {
        if (values != null) {
            for (Object value : values) {
                // Elements that are not building blocks are ignored, so the lists hold only
                // building block ids.
                if (value instanceof BuildingBlock) {
                    ids.add(((BuildingBlock) value).getId());
                }
            }
        }
    }

    /**
     * Extract the name of the collection from the {@link AbstractCollectionEvent}
     * 
     * @param event
     *            The {@link AbstractCollectionEvent} to extract the name from
     * @return The name of the collection
     */
    private String getCollectionPropertyName(AbstractCollectionEvent event) {
        String propertyName = null;
        try {
            // A collection being removed is read through its own role; other events resolve the
            // role through the session's collection entry.
            if (event instanceof PreCollectionRemoveEvent) {
                propertyName = event.getCollection().getRole();
            } else {
                propertyName = event.getSession().getPersistenceContext().getCollectionEntry(event.getCollection())
                        .getCurrentPersister().getCollectionMetadata().getRole();
            }
            // The role is a dotted path ending in the property name, e.g.
            // "com.example.Owner.children" gives "children".
            String[] nameTokens = propertyName.split("\\.");
            return nameTokens[nameTokens.length - 1];
        } catch (Exception e) {
            LOGGER.debug("Cannot read property name from collection", new Object[] { e });
        }
        return null;
    }

    /**
     * Retrieve the {@link SingleChange} that is responsible for a certain {@link AttributeValue} or create if not exists
     * 
     * @param av
     *            The {@link AttributeValue}
     * @param bbChange
     *            The {@link BBChange} containing the responsible {@link SingleChange}
     * @return The shared {@link SingleChange}
     */
    private SingleChange getOrCreateChangeByAv(AttributeValue av, BBChange bbChange) {
        // With no attribute type, the change is looked up and created under a null name.
        String attributeName = null;
        if (av.getAbstractAttributeType() != null) {
            attributeName = av.getAbstractAttributeType().getName();
        }
        return getOrCreateChangeByName(attributeName, bbChange);
    }

    /**
     * Retrieve the {@link SingleChange} that is responsible for a certain name or create if not exists
     * 
     * @param attributeName
     *            The name to search for
     * @param bbChange
     *            The {@link BBChange} containing the responsible {@link SingleChange}
     * @return The {@link SingleChange} which is responsible for this name
     */
    private SingleChange getOrCreateChangeByName(String attributeName, BBChange bbChange) {
        // This is a linear search that returns the first change whose name matches exactly.
        for (SingleChange change : bbChange.buildingBlockChanges) {
            if (change.persistentName.equals(attributeName)) {
                return change;
            }
        }
        SingleChange newChange = new SingleChange();
        newChange.persistentName = attributeName;
        bbChange.buildingBlockChanges.add(newChange);
        return newChange;
    }

    /**
     * Find the index of an attribute in the deleted state
     * 
     * @param name
     *            The name of the attribute
     * @param deleteEvent
     *            The {@link PostDeleteEvent} with the attribute
     * @return The index of the attribute in the deleted state
     */
    private Integer getStateIndexByName(String name, PostDeleteEvent deleteEvent) {
        EntityPersister persister = deleteEvent.getPersister();
        NonIdentifierAttribute[] attributes = persister.getEntityMetamodel().getProperties();
        int i;
        // The loop stops at the first property with that name; null is returned when there is
        // none.
        for (i = 0; i < attributes.length && !attributes[i].getName().equals(name); i++) {
            // do nothing
        }
        if (i < attributes.length) {
            return Integer.valueOf(i);
        }
        return null;
    }

    /**
     * Return the given value in a simplified form.
     * 
     * @param value
     *            The value to change
     * @return The simplified value
     */
    private Object getSimpleChangeValue(Object value) {
        // Building blocks become their id, enums their constant name, users their identity string
        // and runtime periods a SimpleDuration of start and end. Anything else, null included, is
        // returned unchanged.
        if (value instanceof BuildingBlock) {
            return Integer.valueOf(((BuildingBlock) value).getId());
        } else if (value instanceof Enum<?>) {
            return ((Enum<?>) value).name();
        } else if (value instanceof User) {
            return ((User) value).getIdentityString();
        } else if (value instanceof BigDecimal) {
            // Converting to double can lose precision; a value with more significant digits than a
            // double holds is rounded.
            return Double.valueOf(((BigDecimal) value).doubleValue());
        } else if (value instanceof RuntimePeriod) {
            RuntimePeriod runtimePeriod = (RuntimePeriod) value;
            Date from = runtimePeriod.getStart();
            Date to = runtimePeriod.getEnd();
            return new SimpleDuration(from, to);
        } else {
            return value;
        }
    }

    /**
     * Decide, if the value of the {@link AttributeValue} is a multi-value
     * 
     * @param av
     *            The attribute to check
     * @return true, if {@link AttributeType} of the AttributeValue is multiassignable and false otherwise
     */
    private boolean isMultiValueAttribute(AttributeValue av) {
        AttributeType attributeType = av.getAbstractAttributeType();
        // Only types implementing MultiassignementType can be multi-valued, and only when their
        // flag is set.
        if (attributeType instanceof MultiassignementType<?>) {
            return ((MultiassignementType<?>) attributeType).isMultiassignmenttype();
        }
        return false;
    }

    /**
     * Remove all objects that are in completely add and remove and remove the entire {@link SingleChange} from the {@link BBChange} in this case
     * 
     * @param bbChange
     *            The {@link BBChange} to cleanup
     * @param currentChange
     *            The {@link SingleChange} to check for duplicates
     */
    private void removeDuplicates(BBChange bbChange, SingleChange currentChange) {
        // Ids present in both lists cancel out, e.g. added [3, 5] and removed [5, 7] leave added
        // [3] and removed [7]. The casts hold because createChangesForCollections fills both
        // fields with lists of ids before calling this.
        List<Integer> added = (List<Integer>) currentChange.added;
        List<Integer> removed = (List<Integer>) currentChange.removed;
        List<Integer> intersection = Lists.newArrayList();

        // calculate intersection of added and removed
        for (Integer i : added) {
            if (removed.contains(i)) {
                intersection.add(i);
            }
        }

        // remove equal elements in added and removed
        added.removeAll(intersection);
        removed.removeAll(intersection);

        // remove whole change if nothing is left in added and removed
        if (added.containsAll(removed) && removed.containsAll(added)) {
            bbChange.buildingBlockChanges.remove(currentChange);
        }
    }

    /**
     * Retrieve the {@link BBChange} in which a {@link BuildingBlock} represented by bbId and buildingBlockType is contained or create if not
     * exists
     * 
     * @param resultEvent
     *            The {@link ReactionsEvent} to search in
     * @param bbId
     *            The id of the {@link BuildingBlock}
     * @param buildingBlockType
     *            The type of the {@link BuildingBlock}
     * @return The {@link BBChange} containing the {@link BuildingBlock}
     */
    private BBChange getOrCreateBBChange(ReactionsEvent resultEvent, Integer bbId, String buildingBlockType) {
        // Blocks are grouped by type key and matched by id within it. A null bbId never matches,
        // so every such call appends a new BBChange whose id is left unset.
        if (resultEvent.changeList.containsKey(buildingBlockType)) {
            for (BBChange bbChange : resultEvent.changeList.get(buildingBlockType)) {
                if (bbId != null && bbChange.id == bbId.intValue()) {
                    return bbChange;
                }
            }
        } else {
            resultEvent.changeList.put(buildingBlockType, new ArrayList<BBChange>());
        }

        BBChange newBBChange = new BBChange();
        if (bbId != null) {
            newBBChange.id = bbId.intValue();
        }
        resultEvent.changeList.get(buildingBlockType).add(newBBChange);
        return newBBChange;
    }

    /**
     * Initialize the {@link List} of properties, that do not have to be processed by finding changes on them.
     * 
     * @return The created list
     */
    private static List<String> initIgnoredProperties() {
        List<String> ignoredProperties = Lists.newArrayList();
        // This list is static and shared by all builders.
        ignoredProperties.add("olVersion");
        ignoredProperties.add("buildingBlockType");
        ignoredProperties.add("owningUserEntities");
        ignoredProperties.add("informationSystem");
        ignoredProperties.add("technicalComponent");
        ignoredProperties.add("version");
        return ignoredProperties;
    }

    /**
     * Serves as the key of avsForBb. Equality uses both type and id, so equal ids under different
     * types stay separate.
     */
    private static class SimpleBB {
        public String type;
        public int    id;

        public SimpleBB(String type, int id) {
            this.type = type;
            this.id = id;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            SimpleBB other = (SimpleBB) obj;
            return Objects.equal(this.type, other.type) && Objects.equal(this.id, other.id);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(type, id);
        }
    }
}
