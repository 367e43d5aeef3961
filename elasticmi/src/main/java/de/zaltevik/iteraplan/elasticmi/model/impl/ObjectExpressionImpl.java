package de.zaltevik.iteraplan.elasticmi.model.impl;

import static de.zaltevik.iteraplan.common.util.BaseDateUtils.toDateTimeAtStartOfDay;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.exception.ModelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.base.DateInterval;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;
import de.zaltevik.iteraplan.elasticmi.util.TimeSeriesHelper;

import java.math.BigInteger;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * An object of a {@link ModelImpl}: its values and links, keyed by the normalized persistent name of the feature, so a
 * wrapped feature (e.g. a masked one) finds the values of the feature it wraps. Equality is identity.
 * <p>
 * The predefined properties <code>id</code>, <code>lastModificationTime</code> and <code>lastModificationUser</code> are
 * answered from the object's own fields. Temporal properties keep their values per date interval; their plain value is
 * the one valid today.
 */
public class ObjectExpressionImpl implements ObjectExpression {

  private static final long                                         serialVersionUID = -6335880839862745186L;

  private static final String                                       ID               = "id";
  private static final String                                       LMT              = "lastModificationTime";
  private static final String                                       LMU              = "lastModificationUser";

  private final ModelImpl                                           model;
  private final RStructuredTypeExpression                           canonicType;
  private final BigInteger                                          id;

  private long                                                      version;
  private String                                                    lastModificationUser;
  private Date                                                      lastModificationTime;
  private boolean                                                   referenceOnly;

  private final Map<String, ElasticValue<ValueExpression>>          values;
  private final Map<String, LinkedHashMap<DateInterval, ValueExpression>> temporalValues;
  private final Map<String, ElasticValue<ObjectExpression>>         links;

  public ObjectExpressionImpl(ModelImpl model, RStructuredTypeExpression canonicType, BigInteger id) {
    this.model = model;
    this.canonicType = canonicType;
    this.id = id;
    this.values = Maps.newHashMap();
    this.temporalValues = Maps.newHashMap();
    this.links = Maps.newHashMap();
  }

  @Override
  public Model getModel() {
    return model;
  }

  @Override
  public long getVersion() {
    return version;
  }

  @Override
  public BigInteger getId() {
    return id;
  }

  @Override
  public String getLastModificationUser() {
    return lastModificationUser;
  }

  @Override
  public void setLastModificationUser(String userName) {
    this.lastModificationUser = userName;
    version++;
  }

  @Override
  public Date getLastModificationTime() {
    return lastModificationTime;
  }

  @Override
  public void setLastModificationTime(Date time) {
    this.lastModificationTime = time;
    version++;
  }

  /**
   * @return for a temporal property the value valid at the date, else the single value; <code>null</code> if there is
   *         none
   */
  @Override
  public ValueExpression getValue(RPropertyExpression property, Date timeStamp) {
    if (property.isTemporal()) {
      return TimeSeriesHelper.getTemporalKeyValue(getAllValues(property), timeStamp).getValue();
    }
    return getValues(property).getOne();
  }

  @Override
  public ElasticValue<ValueExpression> getValues(RPropertyExpression property) {
    String key = NamedUtil.normalize(property.getPersistentName());
    if (ID.equals(key)) {
      return ElasticValue.one(ValueExpression.create(id));
    } else if (LMT.equals(key)) {
      return lastModificationTime == null ? ElasticValue.<ValueExpression> none() : ElasticValue.one(ValueExpression.create(lastModificationTime));
    } else if (LMU.equals(key)) {
      return lastModificationUser == null ? ElasticValue.<ValueExpression> none() : ElasticValue.one(ValueExpression.create(lastModificationUser));
    } else if (property.isTemporal()) {
      return ElasticValue.one(getValue(property, new Date()));
    }
    ElasticValue<ValueExpression> value = values.get(key);
    // a copy, so a caller may change the collection and set it again
    return value == null ? ElasticValue.<ValueExpression> none() : ElasticValue.many(Lists.newArrayList(value.getMany()));
  }

  /**
   * @return a copy of the values per date interval; a non-temporal value is valid in the unbounded interval
   */
  @Override
  public LinkedHashMap<DateInterval, ValueExpression> getAllValues(RPropertyExpression property) {
    if (property.isTemporal()) {
      LinkedHashMap<DateInterval, ValueExpression> series = temporalValues.get(NamedUtil.normalize(property.getPersistentName()));
      return series == null ? Maps.<DateInterval, ValueExpression> newLinkedHashMap() : Maps.newLinkedHashMap(series);
    }
    LinkedHashMap<DateInterval, ValueExpression> result = Maps.newLinkedHashMap();
    ElasticValue<ValueExpression> value = getValues(property);
    if (value.isOne()) {
      result.put(new DateInterval(DateInterval.LEFT_OPEN, DateInterval.RIGHT_OPEN), value.getOne());
    }
    return result;
  }

  /**
   * Replaces the value by a copy of the given one. The id cannot be changed this way. A temporal property gets the
   * value from today on (none ends the current value yesterday).
   */
  @Override
  public void setValue(RPropertyExpression property, ElasticValue<ValueExpression> newValue) {
    String key = NamedUtil.normalize(property.getPersistentName());
    ElasticValue<ValueExpression> value = newValue == null ? ElasticValue.<ValueExpression> none() : newValue;
    if (ID.equals(key)) {
      return;
    } else if (LMT.equals(key)) {
      setLastModificationTime(value.isNone() ? null : value.getOne().asDate());
    } else if (LMU.equals(key)) {
      setLastModificationUser(value.isNone() ? null : value.getOne().asString());
    } else if (property.isTemporal()) {
      DateInterval fromToday = new DateInterval(toDateTimeAtStartOfDay(new Date()).toDate(), DateInterval.RIGHT_OPEN);
      setSeries(key, TimeSeriesHelper.getNewMap(getAllValues(property), fromToday, value.getOne()));
    } else {
      if (value.isNone()) {
        values.remove(key);
      } else {
        values.put(key, ElasticValue.many(Lists.newArrayList(value.getMany())));
      }
      version++;
    }
  }

  @Override
  public void addValue(RPropertyExpression property, ValueExpression value, DateInterval validityInterval) {
    checkTemporal(property);
    setSeries(NamedUtil.normalize(property.getPersistentName()), TimeSeriesHelper.getNewMap(getAllValues(property), validityInterval, value));
  }

  @Override
  public void setValues(RPropertyExpression property, LinkedHashMap<DateInterval, ValueExpression> newValues) {
    checkTemporal(property);
    LinkedHashMap<DateInterval, ValueExpression> copy = newValues == null ? null : Maps.newLinkedHashMap(newValues);
    setSeries(NamedUtil.normalize(property.getPersistentName()), TimeSeriesHelper.checkTemporalValues(copy));
  }

  private void checkTemporal(RPropertyExpression property) {
    if (!property.isTemporal()) {
      throw new ModelException(1, "The property " + property.getPersistentName() + " is not temporal.");
    }
  }

  private void setSeries(String key, LinkedHashMap<DateInterval, ValueExpression> series) {
    if (series.isEmpty()) {
      temporalValues.remove(key);
    } else {
      temporalValues.put(key, series);
    }
    version++;
  }

  @Override
  public ElasticValue<ObjectExpression> getConnecteds(RRelationshipEndExpression relationshipEnd) {
    ElasticValue<ObjectExpression> connected = links.get(NamedUtil.normalize(relationshipEnd.getPersistentName()));
    return connected == null ? ElasticValue.<ObjectExpression> none() : connected;
  }

  /**
   * Replaces the objects linked over the end (the model keeps both ends consistent). The stored value is replaced,
   * never changed, so a value read before stays as it was.
   */
  void set(RRelationshipEndExpression relationshipEnd, ElasticValue<ObjectExpression> connected) {
    String key = NamedUtil.normalize(relationshipEnd.getPersistentName());
    if (connected == null || connected.isNone()) {
      links.remove(key);
    } else {
      links.put(key, connected);
    }
    version++;
  }

  @Override
  public boolean isReferenceOnly() {
    return referenceOnly;
  }

  @Override
  public void setReferenceOnly(boolean referenceOnly) {
    this.referenceOnly = referenceOnly;
  }

  /**
   * @return the copy of this object in the context's model, made (with the copies of all objects linked to it) if it
   *         is not there yet
   */
  ObjectExpressionImpl clone(ObjectExpressionContext context) {
    ObjectExpressionImpl clone = context.findOe(id);
    if (clone != null) {
      return clone;
    }
    clone = new ObjectExpressionImpl(context.getClonedModel(), canonicType, id);
    context.addOe(clone);
    clone.lastModificationUser = lastModificationUser;
    clone.lastModificationTime = lastModificationTime;
    clone.referenceOnly = referenceOnly;
    clone.version = version;
    clone.values.putAll(values);
    for (Map.Entry<String, LinkedHashMap<DateInterval, ValueExpression>> series : temporalValues.entrySet()) {
      clone.temporalValues.put(series.getKey(), Maps.newLinkedHashMap(series.getValue()));
    }
    for (Map.Entry<String, ElasticValue<ObjectExpression>> link : links.entrySet()) {
      Set<ObjectExpression> clonedConnecteds = Sets.newHashSet();
      for (ObjectExpression connected : link.getValue()) {
        clonedConnecteds.add(((ObjectExpressionImpl) connected).clone(context));
      }
      clone.links.put(link.getKey(), ElasticValue.many(clonedConnecteds));
    }
    return clone;
  }

  @Override
  public String toString() {
    return canonicType.getPersistentName() + "[id=" + id + "]";
  }
}
