/*
 * Adapts an elastic-mi object expression and its structured type into an accessor keyed by
 * persistent names, for both property values and relationship ends. Each public method resolves
 * the name against the type, checks the feature's upper bound for single or multi access, then
 * reads through the feature's apply or writes through its set. Read results pass through a shared
 * converter into frontend-friendly types, and related objects are wrapped as new FlatObjects
 * sharing the same FlatModel. Most failures are logged and reported as null, an empty list or
 * false, and every successful change marks the FlatModel dirty.
 */
package de.zaltevik.iteraplan.api.adapter;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.base.DateInterval;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps an object expression as an object that is closer to what would be seen in iteraplan's UI.
 */
public class FlatObject {
  
  private static final Logger LOGGER = Logger.getIteraplanLogger(FlatObject.class);
  
  /**
   * Stateless converter shared by all instances; getValue and getValues apply it to every value
   * they return.
   */
  private static final Function<ValueExpression, Object> VALUE_FROM_EXPRESSION = new ValueFromExpressionFunction();
  
  private final ObjectExpression oe;
  /**
   * Structured type of the wrapped object; used for name lookups, for error messages and as the
   * type handed to FlatModel.remove.
   */
  private final RStructuredTypeExpression type;
  private final FlatModel flatModel;

  public FlatObject(ObjectExpression oe, RStructuredTypeExpression type, FlatModel flatModel) {
    this.oe = oe;
    this.type = type;
    this.flatModel = flatModel;
  }
  
  /**
   * The id is narrowed with intValue, so ids outside the int range are not returned unchanged.
   */
  public int getId() {
    return oe.getId().intValue();
  }
  
  /**
   * Returns the wrapped object expression. This may be helpful when directly using elastic-mi.
   */
  public ObjectExpression getObjectExpression() {
    return oe;
  }
  
  /**
   * Returns null in three cases: an unknown name, a property allowing more than one value, or no
   * value assigned, so callers cannot tell these apart.
   */
  public Object getValue(String propertyPersistentName) {
    RPropertyExpression prop = getProperty(propertyPersistentName);
    if (prop == null) {
      return null;
    }
    
    if (!canAccessAsSingle(prop)) {
      return null;
    }

    ElasticValue<ValueExpression> value = prop.apply(oe);
    return value.isNone() ? null : VALUE_FROM_EXPRESSION.apply(value.getOne());
  }
  
  /**
   * Returns null for an unknown name or a single-valued property, but an empty list when the
   * property simply has no values.
   */
  public List<Object> getValues(String propertyPersistentName) {
    RPropertyExpression prop = getProperty(propertyPersistentName);
    if (prop == null) {
      return null;
    }
    
    if (!canAccessAsMulti(prop)) {
      return null;
    }

    ElasticValue<ValueExpression> value = prop.apply(oe);
    if (value.isNone()) {
      return Collections.emptyList();
    }
    
    Collection<Object> values = Collections2.transform(value.getMany(), VALUE_FROM_EXPRESSION);
    // Collections2.transform gives a lazy view; copying it runs the conversion once per value and
    // returns a list independent of the view.
    return Lists.newArrayList(values);
  }
  
  public FlatObject getRelatedObject(String relEndPersistentName) {
    RRelationshipEndExpression relEnd = getRelEnd(relEndPersistentName);
    if (relEnd == null) {
      return null;
    } 
    
    if (!canAccessAsSingle(relEnd)) {
      return null;
    }

    ElasticValue<ObjectExpression> assignment = relEnd.apply(oe);
    // The related object is wrapped with the relationship end's type, so later lookups on it
    // resolve against the features of the far end, not this object's type.
    return assignment.isNone() ? null : new FlatObject(assignment.getOne(), relEnd.getType(), flatModel);
  }
  
  public List<FlatObject> getRelatedObjects(String relEndPersistentName) {
    RRelationshipEndExpression relEnd = getRelEnd(relEndPersistentName);
    if (relEnd == null) {
      return null;
    } 
    
    if (!canAccessAsMulti(relEnd)) {
      return null;
    }

    ElasticValue<ObjectExpression> assignments = relEnd.apply(oe);
    if (assignments.isNone()) {
      return Collections.emptyList();
    }
    
    Collection<FlatObject> objects = Collections2.transform(assignments.getMany(), new FlatObjectFromOE(relEnd.getType(), flatModel));
    return Lists.newArrayList(objects);
  }

  /**
   * Deletes this object through the FlatModel; the model is marked dirty only if removal threw
   * nothing.
   */
  public boolean remove() {
    try {
      this.flatModel.remove(this.type, this.oe);
    } catch (Exception e) {
      LOGGER.error(e);
      return false;
    }
    
    this.flatModel.setDirty(true);
    return true;
  }
  
  public boolean setValue(String propPersistentName, Object newValue) {
    RPropertyExpression prop = getProperty(propPersistentName);
    if (prop == null) {
      return false;
    }
    
    if (!canAccessAsSingle(prop)) {
      return false;
    }
    
    
    try {
      // The new value is converted by the property type's fromObject and replaces the current
      // assignment of this single object.
      prop.set(ElasticValue.one(oe), ElasticValue.one(ValueExpression.create(prop.getType().fromObject(newValue))));
    } catch (Exception e) {
      LOGGER.error(e);
      return false;
    }

    this.flatModel.setDirty(true);
    
    return true;
  }

  public boolean setDateValue(String propPersistentName, Object newValue) {
    RPropertyExpression prop = getProperty(propPersistentName);
    if (prop == null) {
      return false;
    }
      
    if (!canAccessAsSingle(prop)) {
      return false;
    }
    
    // Expects the date as a Double of epoch milliseconds, e.g. 1.5E12 becomes 1500000000000L; any
    // fraction is dropped. The cast runs before the try block, so a non-Double argument is not
    // caught here.
    long millis = ((Double) newValue).longValue();
    
    try {
      prop.set(ElasticValue.one(oe), ElasticValue.one(ValueExpression.create(prop.getType().fromObject(new Date(millis)))));
    } catch (Exception e) {
      LOGGER.error(e);
      return false;
    }
    
    this.flatModel.setDirty(true);
    
    return true;
  }
  
  public boolean setDurationValue(String propPersistentName, Object newStartValue, Object newEndValue) {
    RPropertyExpression prop = getProperty(propPersistentName);
    if (prop == null) {
      return false;
    }
    
    if (!canAccessAsSingle(prop)) {
      return false;
    }
    
    // Both ends are Double epoch milliseconds, cast outside the try block like in setDateValue,
    // and combined into one DateInterval.
    long startLong = ((Double) newStartValue).longValue();
    long endLong = ((Double) newEndValue).longValue();

    DateInterval interval = new DateInterval(new Date(startLong), new Date(endLong));
    
    try {
      prop.set(ElasticValue.one(oe), ElasticValue.one(ValueExpression.create(prop.getType().fromObject(interval))));
    } catch (Exception e) {
      LOGGER.error(e);
      return false;
    }
    
    this.flatModel.setDirty(true);
    
    return true;
  }
  
  /**
   * Replaces all values of a multi-valued property with the given array; an empty array leaves an
   * empty set.
   */
  public boolean setValues(String propPersistentName, Object[] newValues) {
    RPropertyExpression prop = getProperty(propPersistentName);
    if (prop == null) {
      return false;
    }
    
    if (!canAccessAsMulti(prop)) {
      return false;
    }
    
    // A HashSet collapses entries that are equal as ValueExpressions and keeps no order from the
    // array.
    Collection<ValueExpression> values = Sets.newHashSet();

    for (int i = 0; i < newValues.length; i++) {
      values.add(ValueExpression.create(prop.getType().fromObject(newValues[i])));
    }

    try {
      prop.set(ElasticValue.one(oe), ElasticValue.many(values));
    } catch (Exception e) {
      LOGGER.error(e);
      return false;
    }
    
    this.flatModel.setDirty(true);
    
    return true;
  }
  
  /**
   * Appends one value to a multi-valued property unless compare finds a matching value already
   * present, in which case it logs and returns false.
   */
  public boolean addValue(String propPersistentName, Object newValue) {
    RPropertyExpression prop = getProperty(propPersistentName);
    if (prop == null) {
      return false;
    }
    
    if (!canAccessAsMulti(prop)) {
      return false;
    }
    
    Collection<ValueExpression> values = prop.apply(this.oe).getMany();
    // With existing values, the new value is added to the collection from getMany and the whole
    // collection is written back; with none, it is written as a single assignment.
    if (!values.isEmpty()) {
      boolean addThisValue = true;
      ValueExpression next;
      for (Iterator<ValueExpression> iterator = values.iterator(); iterator.hasNext(); ) {
        next = iterator.next();
        if (compare(next, newValue)) {
          addThisValue = false;
          break;
        }
      }
      
      if (!addThisValue) {
        LOGGER.error("{0} is already contained in the propertyvalues", newValue);
        return false;
      } 
        
      ValueExpression valueToAdd = ValueExpression.create(prop.getType().fromObject(newValue));
      values.add(valueToAdd);

      try {
        prop.set(ElasticValue.one(this.oe), ElasticValue.many(values));
      } catch (Exception e) {
        LOGGER.error(e);
        return false;
      }
      
    } else {
      prop.set(ElasticValue.one(this.oe), ElasticValue.one(ValueExpression.create(prop.getType().fromObject(newValue))));
    }
    
    this.flatModel.setDirty(true);
    
    return true;
  }
  
  /**
   * No upper-bound check is made, so this clears single-valued and multi-valued properties alike
   * by setting no value.
   */
  public boolean clearValues(String propPersistentName) {
    RPropertyExpression prop = getProperty(propPersistentName);
    if (prop == null) {
      return false;
    }

    ElasticValue<ValueExpression> emptyValue = ElasticValue.none();

    try {
      prop.set(ElasticValue.one(oe), emptyValue);
    } catch (Exception e) {
      LOGGER.error(e);
      return false;
    }
    
    this.flatModel.setDirty(true);
    
    return true;
  }
  
  /**
   * Removes only the first stored value that compare matches; if nothing matches it logs and
   * returns false without writing.
   */
  public boolean removeValue(String propPersistentName, Object valueToDelete) {
    RPropertyExpression prop = getProperty(propPersistentName);
    if (prop == null) {
      return false;
    }
    
    if (!canAccessAsMulti(prop)) {
      return false;
    }
    
    Collection<ValueExpression> values = prop.apply(this.oe).getMany();
    boolean contained = false;
    ValueExpression next;
    for (Iterator<ValueExpression> iterator = values.iterator(); iterator.hasNext(); ) {
      next = iterator.next();
      if (compare(next, valueToDelete)) {
        values.remove(next);
        contained = true;
        // Breaking right after values.remove keeps the iterator from being advanced over the
        // changed collection.
        break;
      }
    }
    
    if (!contained) {
      LOGGER.error("{0} is not contained in the propertyvalues", valueToDelete);
      return false;
    } 
    
    try {
      prop.set(ElasticValue.one(oe), ElasticValue.many(values));
    } catch (Exception e) {
      LOGGER.error(e);
      return false;
    }
    
    this.flatModel.setDirty(true);
    
    return true;
  }
  
  /**
   * Delegates the link to the FlatModel; unlike the property setters, no upper-bound check is made
   * here.
   */
  public boolean connect(FlatObject secondEnd, String relEndPersistentName) {
    RRelationshipEndExpression relEnd = getRelEnd(relEndPersistentName);
    if (relEnd == null) {
      return false;
    }
    
    try {
      this.flatModel.connect(this, relEnd, secondEnd);
    } catch (Exception e) {
      LOGGER.error(e);
      return false;
    }

    this.flatModel.setDirty(true);
    return true;
  }
  
  public boolean disconnect(FlatObject secondEnd, String relEndPersistentName) {
    RRelationshipEndExpression relEnd = getRelEnd(relEndPersistentName);
    if (relEnd == null) {
      return false;
    }
    
    try {
      this.flatModel.disconnect(this, relEnd, secondEnd);
    } catch (Exception e) {
      LOGGER.error(e);
      return false;
    }
    
    this.flatModel.setDirty(true);
    return true;
  }

  /**
   * Matches a stored value against a frontend value: booleans, strings and geo values by equals,
   * enumeration literals by persistent name, decimals by equal Double, and dates and integers
   * after reading the argument as a Double. The date and integer branches cast to Double, so other
   * argument types throw ClassCastException.
   */
  private boolean compare(ValueExpression next, Object valueToCompare) {
    if (next.isBoolean() && next.asBoolean().equals(valueToCompare)) {
      return true;
    }
    // The boolean test sits outside the else-if chain, so a non-matching boolean still falls
    // through to the checks below.
    if (next.isDate()) {
      long millis = ((Double) valueToCompare).longValue();
      if (next.asDate().equals(new Date(millis))) {
        return true;
      }
    } else if (next.isDecimal()) {
        Double compare = next.asDecimal().doubleValue();
        if (compare.equals(valueToCompare)) {
          return true;
        }
    } else if (next.isEnumerationLiteral() && next.asEnumerationLiteral().getPersistentName().equals(valueToCompare)) {
        return true;
    } else if (next.isGeo() && next.asGeo().equals(valueToCompare)) {
        return true;
    } else if (next.isInteger()) {
        // Truncates the Double before comparing, e.g. stored 3 and argument 3.9 give intValue 3
        // and count as a match.
        int compare = ((Double) valueToCompare).intValue();
        if (next.asInteger().intValue() == compare) {
          return true;
        }
    } else if (next.isString() && next.asString().equals(valueToCompare)) {
        return true;
    }
    return false;
  }

  /**
   * Logs and returns null for an unknown name; every public accessor relies on this null to bail
   * out early.
   */
  private RPropertyExpression getProperty(String propPersistentName) {
    RPropertyExpression prop = type.findPropertyByPersistentName(propPersistentName);
    if (prop == null) {
      LOGGER.error("\"{0}\" is not a property of type {1}", propPersistentName, this.type.getPersistentName());
    }
    return prop;
  }

  private RRelationshipEndExpression getRelEnd(String relEndPersistentName) {
    RRelationshipEndExpression relEnd = type.findRelationshipEndByPersistentName(relEndPersistentName);
    if (relEnd == null) {
      LOGGER.error("\"{0}\" is not a relationship of type {1}", relEndPersistentName, this.type.getPersistentName());
    }
    return relEnd;
  }
  
  /**
   * Rejects any feature whose upper bound exceeds 1, so a bound of 0 or 1 passes.
   */
  private boolean canAccessAsSingle(RFeatureExpression<?, ?> feature) {
    if (feature.getUpperBound() > 1) {
      LOGGER.error("\"{0}\" of type {1} can have multiple assignments, but is accessed for single values.", feature.getPersistentName(), this.type.getPersistentName());
      return false;
    }
    
    return true;
  }
  
  /**
   * Rejects only an upper bound of exactly 1, so a bound of 0 passes here as well as in
   * canAccessAsSingle.
   */
  private boolean canAccessAsMulti(RFeatureExpression<?, ?> feature) {
    if (feature.getUpperBound() == 1) {
      LOGGER.error("\"{0}\" of type {1} can have only have single assignments, but is accessed for multiple values.", feature.getPersistentName(), this.type.getPersistentName());
      return false;
    }
    
    return true;
  }
  
  /**
   * Turns a ValueExpression into a plain object: decimals to Double, integers to int, durations to
   * SimpleDuration, enumeration literals to their persistent name, and every other kind to its raw
   * value.
   */
  private static class ValueFromExpressionFunction implements Function<ValueExpression, Object> {
    @Override
    public Object apply(ValueExpression input) {
      if (input.isDecimal()) { // Doubles are used consistently in frontend
        return input.asDecimal().doubleValue();
      } else if (input.isDuration()) {
        DateInterval duration = input.asDuration();
        return new SimpleDuration(duration.getStart(), duration.getEnd());
      } else if (input.isInteger()) { // Integers are used consistently in frontend
        return input.asInteger().intValue();
      } else if (input.isEnumerationLiteral()) {
        return input.asEnumerationLiteral().getPersistentName();
      }
      
      return input.getValue();
    }
  }
  

  /**
   * Carries the target type and model so Collections2.transform can wrap each related object
   * expression as a FlatObject.
   */
  private static class FlatObjectFromOE implements Function<ObjectExpression, FlatObject> {
    private final RStructuredTypeExpression type;
    private final FlatModel flatModel;
    
    public FlatObjectFromOE(RStructuredTypeExpression type, FlatModel flatModel) {
      this.type = type;
      this.flatModel = flatModel;
    }
    
    @Override
    public FlatObject apply(ObjectExpression input) {
      return new FlatObject(input, type, flatModel);
    }
  }
}
