/*
 * Keeps the model's object expressions in three maps that must stay in step: objects grouped by
 * the persistent name of their canonic base type, each id's type name, and each id's object.
 * create, delete and clone always update all three together. Ids come from a ModelIdProvider, and
 * every explicitly created id pushes its counter past that id. connect and disconnect map the
 * given expressions to the stored instances, then call linkOperation, which rewrites both ends of
 * a link and may cascade deletions of relationship-type objects. Dynamic object expressions sit in
 * a separate keyed map and are only searched after the canonic lookup fails.
 */
package de.zaltevik.iteraplan.elasticmi.model.impl;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.common.profiler.PerformanceProfiler;
import de.zaltevik.iteraplan.elasticmi.exception.ModelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.DynamicObjectExpressionKey;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.math.BigInteger;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Default implementation of the Model interface.
 */
public class ModelImpl implements Model {
  /**
   * Per-instance profiler; the constructor starts a new run, and linkOperation records nested
   * samples into it.
   */
  private PerformanceProfiler profiler                  = PerformanceProfiler.getInstanceForClass(ModelImpl.class);

  private static final Logger LOGGER                   = Logger.getIteraplanLogger(ModelImpl.class);

  private static final long   serialVersionUID         = 4228865452760267019L;

  /**
   * create(type) draws ids from here, and create(type, id) raises the counter to id + 1 when it is
   * lower, so later generated ids skip every registered one.
   */
  private final ModelIdProvider idProvider;

  // key is the persistent name of the canonic base type
  private final Map<String, Set<ObjectExpressionImpl>>          typeToObjects;
  /**
   * Maps an id to the persistent name of its canonic base type; hasType reads it, so an id missing
   * here counts as having no type.
   */
  private final Map<BigInteger, String>                         idToType;
  private final Map<BigInteger, ObjectExpressionImpl>           idToObject;
  /**
   * Holds expressions registered by key that are not ObjectExpressionImpl; clone does not copy
   * them.
   */
  private final Map<DynamicObjectExpressionKey, ObjectExpression> dynamicOEs;

  public ModelImpl() {
    // Generated ids start at 0.
    this(new ModelIdProvider(0));
  }
  
  public ModelImpl(ModelIdProvider idProvider) {
    profiler.nextRun();
    this.idProvider     = idProvider;
    typeToObjects       = Maps.newHashMap();
    idToType            = Maps.newHashMap();
    idToObject          = Maps.newHashMap();
    dynamicOEs          = Maps.newHashMap();
  }

  @Override
  public ModelIdProvider getIdProvider(){
    return idProvider;
  }
  
  @Override
  public ObjectExpression create(RStructuredTypeExpression structuredType) {
    // Canonic types get the next generated id; any other type builds its object through its own
    // create, which receives this model.
    if (structuredType.isCanonic()) {
      return create(structuredType, idProvider.getId());
    }
    return structuredType.create(this);
  }

  @Override
  public ObjectExpression create(RStructuredTypeExpression structuredType, BigInteger id) {

    // only types with a canonic base can hold object expressions
    final RStructuredTypeExpression baseType = structuredType.getCanonicBase();
    // A type without a canonic base is synthetic, so it is rejected with error code 4.
    if (baseType == null) {
      throw new ModelException(4, 
          "No object expressions can be created for type \"" + structuredType.getPersistentName() + "\", as it is a synthetic type.");
    }
    // register the new type & id
    if (typeToObjects.get(baseType.getPersistentName()) == null) {
      // The bucket is created lazily, before the duplicate-id check, so a rejected duplicate can
      // still leave an empty bucket behind.
      typeToObjects.put(baseType.getPersistentName(), new HashSet<ObjectExpressionImpl>());
    }
    // Ids are unique across all types, not just within one type.
    if (idToObject.get(id) != null) {
      throw new ModelException(1, 
          "An object expression with the provided id " + id.toString() + " already exists in this model.");
    }
    ObjectExpressionImpl instance = new ObjectExpressionImpl(this, baseType, id);
    typeToObjects.get(baseType.getPersistentName()).add(instance);
    idToType.put(id, baseType.getPersistentName());
    idToObject.put(id, instance);
    // Example: with the counter at 3, creating id 7 moves it to 8; with the counter at 10, it
    // stays at 10.
    idProvider.update(id.intValue());
    return instance;
  }

  @Override
  public void delete(RStructuredTypeExpression structuredType, ObjectExpression objectExpression) {
    if (structuredType.isCanonic()) {
      // A null expression, or one without an id, makes the delete a silent no-op.
      if ((objectExpression == null) || (objectExpression.getId() == null)) {
        return;
      }
      // Only an object registered under this type's canonic base is found, so an id stored under
      // another type is ignored.
      ObjectExpressionImpl toDelete = findCanonicByTypeAndId(structuredType, objectExpression.getId());
      if (toDelete == null) {
        return;
      }
      // delete all associations
      for (RRelationshipEndExpression relEnd : structuredType.getAllRelationshipEnds()) {
        // cascade if the connected type is a relationship type and the
        // opposite end is the defining one.
        boolean cascade = false;
        // Connected objects of a relationship type are deleted along with this one when their
        // opposite end is the defining end.
        if (RStructuredTypeExpression.OriginalWType.RELATIONSHIP.equals(relEnd.getType().getOriginalWType())
            && relEnd.getOpposite().isDefining()) {
          cascade = true;
        }
        // Each connected object is unlinked on both sides first, then deleted through its own type
        // if cascading applies.
        for (ObjectExpression connected : relEnd.apply(toDelete)) {
          // either simply disconnect, or cascade the deletion
          linkOperation(toDelete, relEnd, (ObjectExpressionImpl) connected, false, true);
          if (cascade) {
            relEnd.getType().delete(this, connected);
          }
        }

      }
      // Removing the object from all three maps makes hasType false for its id, so later lookups
      // miss it.
      typeToObjects.get(structuredType.getPersistentName()).remove(toDelete);
      idToObject.remove(toDelete.getId());
      idToType.remove(toDelete.getId());

    } else {
      // let the type itself delete the object
      structuredType.delete(this, objectExpression);
    }
  }

  @Override
  public ElasticValue<ObjectExpression> findAll(RStructuredTypeExpression structuredType) {
    // A type that never held an object yields none; a bucket emptied by deletes yields many over
    // an empty set.
    if (typeToObjects.get(structuredType.getPersistentName()) == null) {
      return ElasticValue.none();
    }
    return ElasticValue.many(typeToObjects.get(structuredType.getPersistentName()));
  }

  @Override
  public ObjectExpression findByTypeAndId(RStructuredTypeExpression type, BigInteger id) {
    // Canonic objects are checked first. The dynamic ones are then scanned linearly and matched by
    // id only, whatever their type.
    ObjectExpressionImpl oe = findCanonicByTypeAndId(type, id);
    if (oe != null) {
      return oe;
    }
    // else: look at the artificial object expressions
    for (ObjectExpression derived : dynamicOEs.values()) {
      if (derived.getId().equals(id)) {
        return derived;
      }
    }
    return null;
  }

  private ObjectExpressionImpl findCanonicByTypeAndId(RStructuredTypeExpression type, BigInteger id) {
    // hasType rejects ids registered under a different canonic base, so a matching id of the wrong
    // type gives null.
    if (hasType(id, type)) {
      return idToObject.get(id);
    }
    return null;
  }

  /**
   * False for an unknown id; otherwise compares the stored name with the name of the type's
   * canonic base using NamedUtil.areSame.
   */
  private boolean hasType(BigInteger id, RStructuredTypeExpression type) {
    // compares the registered type name with the name of the canonic base type
    return (idToType.get(id) == null) ? false : NamedUtil.areSame(idToType.get(id), type.getCanonicBase().getPersistentName());
  }

  @Override
  public void connect(ObjectExpression from, RRelationshipEndExpression via, ObjectExpression to) {
    // require non-null, non-incomplete OEs
    if ((from == null) || (from.getId() == null) || (to == null) || (to.getId() == null)) {
      // Null or id-less endpoints make connect a silent no-op.
      return;
    }
    // The from-object is resolved through the opposite end's type and the to-object through this
    // end's type, both by canonic base.
    ObjectExpressionImpl actualFrom = findCanonicByTypeAndId(via.getOpposite().getType().getCanonicBase(), from.getId());
    ObjectExpressionImpl actualTo = findCanonicByTypeAndId(via.getType().getCanonicBase(), to.getId());
    if ((actualFrom == null) || (actualTo == null)) {
      // Endpoints not registered in this model are ignored rather than reported.
      return;
    }
    //establish actual link, check types etc etc
    linkOperation(actualFrom, via, actualTo, true, true);

  }

  @Override
  public void disconnect(ObjectExpression from, RRelationshipEndExpression via, ObjectExpression to) {
    // require non-null, non-incomplete OEs
    if ((from == null) || (from.getId() == null) || (to == null) || (to.getId() == null)) {
      return;
    }
    ObjectExpressionImpl actualFrom = findCanonicByTypeAndId(via.getOpposite().getType().getCanonicBase(), from.getId());
    ObjectExpressionImpl actualTo = findCanonicByTypeAndId(via.getType().getCanonicBase(), to.getId());
    if ((actualFrom == null) || (actualTo == null)) {
      return;
    }
    // Does nothing when the two objects are not currently linked over this end.
    if (!via.apply(actualFrom).getMany().contains(actualTo)) {
      return;
    }

    // the actual disconnect
    linkOperation(actualFrom, via, actualTo, false, true);

    // delete the object if its type is relationship-based, the opposite end is
    // defining and has lower bound 1
    if (RStructuredTypeExpression.OriginalWType.RELATIONSHIP.equals(via.getType().getOriginalWType())) {
      // A relationship-type object on the to side whose defining opposite end needs exactly one
      // partner would be left without one, so it is deleted.
      if (via.getOpposite().isDefining() && (via.getOpposite().getLowerBound() == 1)) {
        via.getType().delete(this, actualTo);
      }
    }
    if (RStructuredTypeExpression.OriginalWType.RELATIONSHIP.equals(via.getOpposite().getType().getOriginalWType())) {
      // Mirror case: the from side is deleted when it is a relationship-type object and this end
      // is defining with lower bound 1.
      if (via.isDefining() && (via.getLowerBound() == 1)) {
        via.getOpposite().getType().delete(this, actualFrom);
      }
    }
  }

  /*default*/void linkOperation(ObjectExpressionImpl from, RRelationshipEndExpression via, ObjectExpressionImpl to, boolean connect,
                                boolean cascade) {
    profiler.startSample("linkOperation");
    profiler.startSample("linkOperation.checkTypes");

    // Each object must be registered under the canonic base of its end's type, otherwise the link
    // is refused with error code 1.
    if (!hasType(to.getId(), via.getType()) || !hasType(from.getId(), via.getOpposite().getType())) {
      throw new ModelException(1, 
          "Can not link object expressions " + from + " and " + to + 
          " over "+via.getPersistentName()+" due to type incompatibility.");
    }
    profiler.endSample("linkOperation.checkTypes");

    // calculate new set of objects assigned to the "to"
    profiler.startSample("linkOperation.calculateToElements");
    // Starts from a copy of the from-object's current targets over this end.
    Set<ObjectExpression> newToElements = Sets.newHashSet();
    newToElements.addAll(via.apply(from).getMany());
    if (connect) {
      // At upper bound 1, the existing partner is first unlinked on both sides. Example: from is
      // linked to A and connect(B) is called, so A is disconnected and the set becomes {B}.
      if ((via.getUpperBound() == 1) && !newToElements.isEmpty()) {
        ObjectExpressionImpl toBeDisconnected = (ObjectExpressionImpl) newToElements.iterator().next();
        // The recursive call passes connect=false, so it only takes the removal branches and never
        // recurses again; cascade=false leaves any deletion to the step below.
        linkOperation(from, via, toBeDisconnected, false, false);

        profiler.startSample("linkOperation.calculateToElements.cascadingDelete");
        // cascading deletion of an owned (back-relationed) formerly
        // connected object
        if (cascade && via.getOpposite().isDefining()
            && RStructuredTypeExpression.OriginalWType.RELATIONSHIP.equals(via.getType().getOriginalWType())) {
          via.getType().delete(this, toBeDisconnected);
        }
        profiler.endSample("linkOperation.calculateToElements.cascadingDelete");

        // Cleared because the only former partner has just been unlinked.
        newToElements.clear();
      }
      newToElements.add(to);
    } else {
      // Removing an object that is not in the set leaves the set unchanged.
      newToElements.remove(to);
    }
    profiler.endSample("linkOperation.calculateToElements");

    // calculate new set of objects assigned to the "from"
    profiler.startSample("linkOperation.calculateFromElements");
    Set<ObjectExpression> newFromElements = Sets.newHashSet();
    // Read after any disconnect above, so it reflects the to-object's partners as they are now.
    newFromElements.addAll(via.getOpposite().apply(to).getMany());
    if (connect) {
      // Same single-partner replacement, applied to the opposite end's bound.
      if ((via.getOpposite().getUpperBound() == 1) && !newFromElements.isEmpty()) {
        ObjectExpressionImpl toBeDisconnected = (ObjectExpressionImpl) newFromElements.iterator().next();
        linkOperation(to, via.getOpposite(), toBeDisconnected, false, false);

        profiler.startSample("linkOperation.calculateFromElements.cascadingDelete");
        // the formerly connected object on the opposite side is deleted
        // when it is owned over a relationship type
        if (cascade && via.isDefining() && RStructuredTypeExpression.OriginalWType.RELATIONSHIP.equals(via.getOpposite().getType().getOriginalWType())) {
          via.getOpposite().getType().delete(this, toBeDisconnected);
        }
        profiler.endSample("linkOperation.calculateFromElements.cascadingDelete");
        newFromElements.clear();
      }
      newFromElements.add(from);
    } else {
      newFromElements.remove(from);
    }
    profiler.endSample("linkOperation.calculateFromElements");

    // modify both elements at the end
    profiler.startSample("linkOperation.setAssociationInOE");
    // Both sides are written last, so each end keeps mirroring the other.
    from.set(via, ElasticValue.many(newToElements));
    to.set(via.getOpposite(), ElasticValue.many(newFromElements));
    profiler.endSample("linkOperation.setAssociationInOE");
    profiler.endSample("linkOperation");
  }

  @Override
  public void register(DynamicObjectExpressionKey key, ObjectExpression objectExpression) {
    // verify that key does not exist
    if (dynamicOEs.get(key) != null) {
      // A key may be registered only once, with error code 1 for a duplicate.
      throw new ModelException(1, 
          "The model already contains an artificial object expression with the key " + key.toString());
    }
    // Canonic instances are refused, so dynamicOEs only ever holds other implementations.
    if (objectExpression instanceof ObjectExpressionImpl) {
      throw new ModelException(1, 
          "The provided object expression " + objectExpression.toString() + " is not dynamic." );
    }
    dynamicOEs.put(key, objectExpression);
  }

  @Override
  public ObjectExpression get(DynamicObjectExpressionKey key) {
    // Returns null for an unregistered key.
    return dynamicOEs.get(key);
  }

  @Override
  public ModelImpl clone() {
    // Only logs the problem; the clone goes ahead without the dynamic expressions.
    if (!dynamicOEs.isEmpty()) {
      LOGGER.error("Attempt to clone a non-canonic Model, containing Dynamic Object Expressions. Unexpected results possible.");
    }
    // The copied id provider continues from the same counter value but counts separately from this
    // model's provider.
    ModelImpl clone = new ModelImpl(idProvider.clone());
    // One context, bound to the new model, is handed to every oe.clone call.
    ObjectExpressionContext context = new ObjectExpressionContext(clone);
    for (Map.Entry<String, Set<ObjectExpressionImpl>> typeToOeEntry : typeToObjects.entrySet()) {
      Set<ObjectExpressionImpl> setOfClones = Sets.newHashSet();
      for (ObjectExpressionImpl oe : typeToOeEntry.getValue()) {
        ObjectExpressionImpl clonedOE = oe.clone(context);
        setOfClones.add(clonedOE);
        // The maps are filled directly rather than through create, so no duplicate check runs and
        // no id update happens.
        clone.idToObject.put(clonedOE.getId(), clonedOE);
        clone.idToType.put(clonedOE.getId(), typeToOeEntry.getKey());
      }
      clone.typeToObjects.put(typeToOeEntry.getKey(), setOfClones);
    }
    return clone;
  }

  @Override
  public boolean isIdAvailable(BigInteger id) {
    // A null id is never available.
    if (id == null) {
      return false;
    }
    // Only canonic ids are checked, so an id used by a dynamic expression still reports as
    // available.
    return !idToObject.containsKey(id);
  }

}
