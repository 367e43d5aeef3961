package de.zaltevik.iteraplan.elasticmi.dynamic;

import com.google.common.base.Objects;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.base.DateInterval;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.model.DynamicObjectExpressionKey;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.math.BigInteger;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A read-only object made up by a dynamic type: the null object of nullify, or the object standing
 * for one value in objectify. It has an id and the given values, and no links. Each model keeps one
 * such object per type and value, so every evaluation yields the same object.
 */
public class DerivedObjectExpression implements ObjectExpression {

  private static final long                              serialVersionUID = -2614567350180981338L;

  private final Model                                    model;
  private final BigInteger                               id;
  private final Map<String, ElasticValue<ValueExpression>> values;

  private DerivedObjectExpression(final Model model, final BigInteger id, final Map<String, ElasticValue<ValueExpression>> values) {
    this.model = model;
    this.id = id;
    this.values = values;
  }

  /**
   * @param typePersistentName
   *          the persistent name of the dynamic type the object belongs to
   * @param value
   *          what the object stands for (<code>null</code> for a null object)
   * @param propertyValues
   *          the values of the object, by persistent name of the property, used when the object is
   *          made
   * @return the object registered in the model for the type and value; made and registered on the
   *         first request
   */
  static ObjectExpression get(final Model model, final String typePersistentName, final Object value,
      final Map<String, ElasticValue<ValueExpression>> propertyValues) {
    Key key = new Key(typePersistentName, value);
    ObjectExpression registered = model.get(key);
    if (registered == null) {
      registered = new DerivedObjectExpression(model, model.getIdProvider().getId(), propertyValues);
      model.register(key, registered);
    }
    return registered;
  }

  /**
   * @return the object registered in the model for the type and value, or a new one without values
   */
  static ObjectExpression get(final Model model, final String typePersistentName, final Object value) {
    return get(model, typePersistentName, value, Collections.<String, ElasticValue<ValueExpression>> emptyMap());
  }

  @Override
  public Model getModel() {
    return model;
  }

  /**
   * The object never changes.
   */
  @Override
  public long getVersion() {
    return 0;
  }

  @Override
  public BigInteger getId() {
    return id;
  }

  @Override
  public String getLastModificationUser() {
    return null;
  }

  @Override
  public Date getLastModificationTime() {
    return null;
  }

  @Override
  public ValueExpression getValue(final RPropertyExpression property, final Date timeStamp) {
    return getValues(property).getOne();
  }

  /**
   * @return the id for "id", the given value of the property, or none
   */
  @Override
  public ElasticValue<ValueExpression> getValues(final RPropertyExpression property) {
    String key = NamedUtil.normalize(property.getPersistentName());
    if ("id".equals(key)) {
      return ElasticValue.one(ValueExpression.create(id));
    }
    ElasticValue<ValueExpression> value = values.get(key);
    return value == null ? ElasticValue.<ValueExpression> none() : value;
  }

  /**
   * A derived object is linked to nothing.
   */
  @Override
  public ElasticValue<ObjectExpression> getConnecteds(final RRelationshipEndExpression relationshipEnd) {
    return ElasticValue.none();
  }

  @Override
  public boolean isReferenceOnly() {
    return false;
  }

  @Override
  public void setLastModificationUser(final String userName) {
    throw refuseChange();
  }

  @Override
  public void setLastModificationTime(final Date time) {
    throw refuseChange();
  }

  @Override
  public LinkedHashMap<DateInterval, ValueExpression> getAllValues(final RPropertyExpression property) {
    throw new MetamodelException(2, "Not supported for derived object expressions.");
  }

  @Override
  public void setValue(final RPropertyExpression property, final ElasticValue<ValueExpression> newValue) {
    throw refuseChange();
  }

  @Override
  public void addValue(final RPropertyExpression property, final ValueExpression value, final DateInterval validityInterval) {
    throw refuseChange();
  }

  @Override
  public void setValues(final RPropertyExpression property, final LinkedHashMap<DateInterval, ValueExpression> newValues) {
    throw refuseChange();
  }

  @Override
  public void setReferenceOnly(final boolean referenceOnly) {
    throw refuseChange();
  }

  private static MetamodelException refuseChange() {
    return new MetamodelException(2, "Derived object expressions can not be changed.");
  }

  @Override
  public String toString() {
    return "DerivedObjectExpression(" + id + ", " + values + ")";
  }

  /**
   * Registry key of a derived object: the persistent name of its type and its value.
   */
  private static final class Key extends DynamicObjectExpressionKey {

    private static final long serialVersionUID = 2994254802473522591L;

    private final String      typePersistentName;
    private final Object      value;

    Key(final String typePersistentName, final Object value) {
      this.typePersistentName = NamedUtil.normalize(typePersistentName);
      this.value = value;
    }

    @Override
    public boolean equals(final Object obj) {
      if (!(obj instanceof Key)) {
        return false;
      }
      Key other = (Key) obj;
      return typePersistentName.equals(other.typePersistentName) && Objects.equal(value, other.value);
    }

    @Override
    public int hashCode() {
      return Objects.hashCode(typePersistentName, value);
    }

    @Override
    public String toString() {
      return typePersistentName + ":" + value;
    }
  }
}
