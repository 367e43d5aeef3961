/*
 * Represents the single artificial instance of a power type: a read-only object whose feature
 * values live in an in-memory map seeded from the power type's properties and relationship ends.
 * The constructor fills that map once. getValues reads id and the last-modification data from
 * fields and everything else from the map, returning each result as exactly one value. Connected
 * objects are resolved by applying the relationship end's type to the shared model. Every mutator
 * and the time-stamped reads throw, and the nested key class lets a model register and find this
 * instance by the powered type's persistent name.
 */
package de.zaltevik.iteraplan.elasticmi.dynamic;

import com.google.common.collect.Maps;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.exception.ModelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.base.DateInterval;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.model.DynamicObjectExpressionKey;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An ObjectExpression-type implementation for dynamic object types defined by describing power set.
 * 
 */
public class PowerObjectExpression implements ObjectExpression {

  private static final long                 serialVersionUID = 4291461614920243625L;
  private final Model                       model;
  /**
   * Keyed by normalized persistent name; every entry starts as null except name and description.
   */
  private final Map<String, Object>         featureValues;
  /**
   * id, lmu and lmt are fixed at construction; the matching setters below throw instead of
   * changing them.
   */
  private final BigInteger                  id;
  private final String                      lmu;
  private final Date                        lmt;

  public PowerObjectExpression(Model model, PowerStructuredType powerType, BigInteger id, String lmu, Date lmt) {
    this.model = model;
    this.id = id;
    this.lmt = lmt;
    this.lmu = lmu;
    this.featureValues = Maps.newHashMap();
    // Each property, and after that each relationship end, first gets a null entry; only name and
    // description receive text.
    for (RPropertyExpression property : powerType.getAllProperties()) {
      featureValues.put(NamedUtil.normalize(property.getPersistentName()), null);
    }
    // Example: for a power type whose persistent name is P, both name and description read
    // "Instance of P". These puts come after the property loop, so they replace its null entries
    // wherever the normalized keys coincide.
    this.featureValues.put("name", "Instance of " + powerType.getPersistentName());
    this.featureValues.put("description", "Instance of " + powerType.getPersistentName());
    for (RRelationshipEndExpression relEnd : powerType.getAllRelationshipEnds()) {
      this.featureValues.put(NamedUtil.normalize(relEnd.getPersistentName()), null);
    }
  }

  public Model getModel() {
    return model;
  }

  /**
   * The last-modification time in epoch milliseconds serves as the version, so lmt must be
   * non-null for this call.
   */
  public long getVersion() {
    return lmt.getTime();
  }

  public BigInteger getId() {
    return id;
  }

  @Override
  public void setLastModificationUser(String userName) {
    // All writes and the time-stamped reads throw MetamodelException with code 2, so the object
    // stays exactly as constructed.
    throw new MetamodelException(2, "Not supported for artificial object expressions.");
  }

  public String getLastModificationUser() {
    return lmu;
  }

  @Override
  public void setLastModificationTime(Date time) {
    throw new MetamodelException(2, "Not supported for artificial object expressions.");
  }

  public Date getLastModificationTime() {
    return lmt;
  }

  @Override
  public ValueExpression getValue(RPropertyExpression property, Date timeStamp) throws ModelException,
      MetamodelException {
    throw new MetamodelException(2, "Not supported for artificial object expressions.");
  }

  /**
   * The three technical properties are matched on the raw persistent name and read from fields; a
   * null lmt or lmu falls through to the map, whose entry for that property holds null. Any other
   * name is normalized and looked up, and an unknown name also yields a wrapped null. The result
   * is always a single value.
   */
  public ElasticValue<ValueExpression> getValues(RPropertyExpression property) throws MetamodelException {
    ValueExpression value = null;
    if ("id".equals(property.getPersistentName())) {
      value = ValueExpression.create(id);
    } else if ("lastModificationTime".equals(property.getPersistentName()) && lmt != null) {
      value = ValueExpression.create(lmt);
    } else if ("lastModificationUser".equals(property.getPersistentName()) && lmu != null) {
      value = ValueExpression.create(lmu);
    } else {
      value = ValueExpression.create(featureValues.get(NamedUtil.normalize(property.getPersistentName())));
    }
    return ElasticValue.one(value);
  }

  public LinkedHashMap<DateInterval, ValueExpression> getAllValues(RPropertyExpression property) throws ModelException,
      MetamodelException {
    throw new MetamodelException(2, "Not supported for artificial object expressions.");
  }

  public void setValue(RPropertyExpression property, ElasticValue<ValueExpression> newValue) throws ModelException,
      MetamodelException {
    throw new MetamodelException(2, "Not supported for artificial object expressions.");
  }

  public void addValue(RPropertyExpression property, ValueExpression value, DateInterval validityInterval)
      throws ModelException, MetamodelException {
    throw new MetamodelException(2, "Not supported for artificial object expressions.");
  }

  public void setValues(RPropertyExpression property, LinkedHashMap<DateInterval, ValueExpression> values)
      throws ModelException, MetamodelException {
    throw new MetamodelException(2, "Not supported for artificial object expressions.");
  }

  public ElasticValue<ObjectExpression> getConnecteds(RRelationshipEndExpression relationshipEndExpression) {
    // Ignores this object and returns whatever the end's target type yields when applied to the
    // shared model.
    return relationshipEndExpression.getType().apply(model);
  }

  public boolean isReferenceOnly() {
    return false;
  }

  public void setReferenceOnly(boolean refOnly) {
    throw new UnsupportedOperationException();    
  }

  /**
   * Identifies the power instance inside a model: two keys are equal exactly when their
   * powered-type persistent names are equal, so a fresh key built for each lookup still finds the
   * registered object.
   */
  static final class PowerObjectExpressionKey extends DynamicObjectExpressionKey implements Serializable {

    private static final long serialVersionUID      = 591490391770751594L;

    private final String      poweredTypePersistentName;

    PowerObjectExpressionKey(String poweredTypePersistentName) {
      this.poweredTypePersistentName = poweredTypePersistentName;
    }

    @Override
    public boolean equals(Object obj) {
      if (!(obj instanceof PowerObjectExpressionKey)) {
        return false;
      }
      return this.poweredTypePersistentName.equals(((PowerObjectExpressionKey) obj).poweredTypePersistentName);
    }

    @Override
    public int hashCode() {
      // Combines the class hash with the name hash, consistent with equals, which compares only
      // the name.
      return PowerObjectExpressionKey.class.hashCode() ^ this.poweredTypePersistentName.hashCode();
    }
  }
}
