package de.zaltevik.iteraplan.elasticmi.model;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.base.DateInterval;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.math.BigInteger;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * An object of a model, with its values and links.
 */
public interface ObjectExpression extends ModelElementExpression {

  Model getModel();

  /**
   * @return a number that changes with every change of the object
   */
  long getVersion();

  BigInteger getId();

  String getLastModificationUser();

  void setLastModificationUser(String userName);

  Date getLastModificationTime();

  void setLastModificationTime(Date time);

  /**
   * @return the value of a temporal property valid at the date
   */
  ValueExpression getValue(RPropertyExpression property, Date timeStamp);

  ElasticValue<ValueExpression> getValues(RPropertyExpression property);

  /**
   * @return the values of a temporal property per date interval, ordered
   */
  LinkedHashMap<DateInterval, ValueExpression> getAllValues(RPropertyExpression property);

  void setValue(RPropertyExpression property, ElasticValue<ValueExpression> newValue);

  /**
   * Adds the value of a temporal property for the date interval, cutting the intervals of the other values.
   */
  void addValue(RPropertyExpression property, ValueExpression value, DateInterval validityInterval);

  void setValues(RPropertyExpression property, LinkedHashMap<DateInterval, ValueExpression> values);

  ElasticValue<ObjectExpression> getConnecteds(RRelationshipEndExpression relationshipEnd);

  /**
   * @return whether the object only stands for an object kept elsewhere (e.g. in a partial export)
   */
  boolean isReferenceOnly();

  void setReferenceOnly(boolean referenceOnly);
}
