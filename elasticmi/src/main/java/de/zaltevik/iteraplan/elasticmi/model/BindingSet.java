package de.zaltevik.iteraplan.elasticmi.model;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * The links of a relationship end (or relationship) in a model: for each object of the from type, the objects of the to
 * type it is linked to.
 */
public class BindingSet implements Serializable {

  private static final long                              serialVersionUID = -7409571566218372104L;

  private final RStructuredTypeExpression                fromType;
  private final RStructuredTypeExpression                toType;
  private final Map<ObjectExpression, Set<ObjectExpression>> bindings;

  /**
   * The map is copied; objects without links may be left out.
   */
  public BindingSet(RStructuredTypeExpression fromType, RStructuredTypeExpression toType, Map<ObjectExpression, Set<ObjectExpression>> bindings) {
    this.fromType = fromType;
    this.toType = toType;
    this.bindings = Maps.newLinkedHashMap();
    for (Entry<ObjectExpression, Set<ObjectExpression>> entry : bindings.entrySet()) {
      add(this.bindings, entry.getKey(), entry.getValue());
    }
  }

  private static void add(Map<ObjectExpression, Set<ObjectExpression>> map, ObjectExpression from, Collection<ObjectExpression> to) {
    Set<ObjectExpression> targets = map.get(from);
    if (targets == null) {
      targets = Sets.newLinkedHashSet();
      map.put(from, targets);
    }
    targets.addAll(to);
  }

  public RStructuredTypeExpression getFromType() {
    return fromType;
  }

  /**
   * @return the objects the links start at
   */
  public Collection<ObjectExpression> getAllFromElements() {
    return Collections.unmodifiableSet(bindings.keySet());
  }

  /**
   * @return the objects linked to the given one (none if it has no links here)
   */
  public ElasticValue<ObjectExpression> apply(ObjectExpression from) {
    Set<ObjectExpression> targets = bindings.get(from);
    return targets == null ? ElasticValue.<ObjectExpression> none() : ElasticValue.many(Collections.unmodifiableSet(targets));
  }

  /**
   * @return the same links, from the to type to the from type
   */
  public BindingSet getReverse() {
    Map<ObjectExpression, Set<ObjectExpression>> reverse = Maps.newLinkedHashMap();
    addReversed(reverse, bindings);
    return new BindingSet(toType, fromType, reverse);
  }

  private static void addReversed(Map<ObjectExpression, Set<ObjectExpression>> target, Map<ObjectExpression, Set<ObjectExpression>> source) {
    for (Entry<ObjectExpression, Set<ObjectExpression>> entry : source.entrySet()) {
      for (ObjectExpression to : entry.getValue()) {
        add(target, to, Collections.singleton(entry.getKey()));
      }
    }
  }

  /**
   * Joins the links of the two ends of a relationship: those of end 0 plus the reversed ones of end 1.
   * 
   * @return the links of the relationship, oriented like those of end 0
   */
  public static BindingSet crossMerge(BindingSet end0Bindings, BindingSet end1Bindings) {
    BindingSet merged = new BindingSet(end0Bindings.fromType, end0Bindings.toType, end0Bindings.bindings);
    addReversed(merged.bindings, end1Bindings.bindings);
    return merged;
  }

  @Override
  public String toString() {
    return "BindingSet(" + fromType.getPersistentName() + " -> " + toType.getPersistentName() + ": " + bindings + ")";
  }
}
