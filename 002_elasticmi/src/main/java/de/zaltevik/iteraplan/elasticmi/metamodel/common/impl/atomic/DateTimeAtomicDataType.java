package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.exception.ModelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation.TypeOfOperator;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Points in time, to the second. Texts are ISO date-times (<code>2016-03-31T14:05:00</code>, a date alone is its
 * start); milliseconds are dropped.
 */
public final class DateTimeAtomicDataType extends AtomicOrdinalValueType<Date> {

  private static final long              serialVersionUID                           = 6001815373281430683L;

  /** The persistent name of the {@link DateTimeAtomicDataType}: 'datetime'. */
  public static final String             DATE_TIME_ATOMIC_DATA_TYPE_PERSISTENT_NAME = "datetime";

  private static final DateTimeFormatter FORMAT                                     = ISODateTimeFormat.dateHourMinuteSecond();

  public DateTimeAtomicDataType() {
    super(Date.class, DATE_TIME_ATOMIC_DATA_TYPE_PERSISTENT_NAME, false);
  }

  @Override
  protected Date fromObjectInternal(Object input) {
    return new DateTime(toDate(input)).withMillisOfSecond(0).toDate();
  }

  /**
   * Reads a date from a date, calendar, joda date-time, number of milliseconds or ISO text; the result is a new object.
   */
  static Date toDate(Object input) {
    if (input == null) {
      throw new MetamodelException(4, "<null> Parameter not supported.");
    } else if (input instanceof Date) {
      return new Date(((Date) input).getTime());
    } else if (input instanceof Calendar) {
      return ((Calendar) input).getTime();
    } else if (input instanceof DateTime) {
      return ((DateTime) input).toDate();
    } else if (input instanceof Number) {
      return new Date(((Number) input).longValue());
    }
    try {
      return ISODateTimeFormat.dateTimeParser().parseDateTime(input.toString().trim()).toDate();
    } catch (IllegalArgumentException e) {
      throw new ModelException(200, "The value " + input + " can not be parsed to a date.");
    }
  }

  @Override
  public String toString(Object value) {
    return FORMAT.print(new DateTime(fromObject(value)));
  }

  /**
   * Two none values are equal; none is not equal to a value.
   */
  @Override
  @ValueTypeOperatorAnnotation(persistentName = "=", messageKeyIdentifier = "equals", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean areEquals(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    if (a.isNone() || b.isNone()) {
      return a.isNone() && b.isNone();
    }
    return time(a).equals(time(b));
  }

  private Date time(ElasticValue<ValueExpression> value) {
    return fromObject(value.getOne());
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "!=", messageKeyIdentifier = "notequals", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean notEquals(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    return !areEquals(a, b);
  }

  /**
   * A none value is neither before nor after anything.
   */
  @Override
  @ValueTypeOperatorAnnotation(persistentName = ">", messageKeyIdentifier = "greater", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean greater(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    return !a.isNone() && !b.isNone() && time(a).after(time(b));
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ">=", messageKeyIdentifier = "greaterequals", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean greaterOrEquals(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    return greater(a, b) || areEquals(a, b);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "<", messageKeyIdentifier = "less", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean less(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    return greater(b, a);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "<=", messageKeyIdentifier = "lessequals", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean lessOrEquals(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    return greater(b, a) || areEquals(a, b);
  }

  @Override
  protected void sort(List<Date> values) {
    Collections.sort(values);
  }
}
