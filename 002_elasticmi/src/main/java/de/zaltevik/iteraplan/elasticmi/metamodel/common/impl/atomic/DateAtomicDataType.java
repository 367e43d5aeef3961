package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic;

import static de.zaltevik.iteraplan.common.util.BaseDateUtils.toDateTimeAtStartOfDay;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation.TypeOfOperator;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Calendar days. A value is the start of its day; texts are ISO dates (<code>2016-03-31</code>), and a time in a text or a
 * date is dropped.
 */
public final class DateAtomicDataType extends AtomicOrdinalValueType<Date> {

  private static final long              serialVersionUID                      = -2338051431101598441L;

  /** The persistent name of the {@link DateAtomicDataType}: 'date'. */
  public static final String             DATE_ATOMIC_DATA_TYPE_PERSISTENT_NAME = "date";

  private static final DateTimeFormatter FORMAT                                = ISODateTimeFormat.date();

  public DateAtomicDataType() {
    super(Date.class, DATE_ATOMIC_DATA_TYPE_PERSISTENT_NAME, false);
  }

  @Override
  protected Date fromObjectInternal(Object input) {
    return toDateTimeAtStartOfDay(DateTimeAtomicDataType.toDate(input)).toDate();
  }

  /**
   * Reads a date from its text.
   */
  public Date fromObject(String text) {
    return fromObject((Object) text);
  }

  @Override
  public String toString(Object value) {
    return toString(fromObject(value));
  }

  public String toString(Date date) {
    return FORMAT.print(new DateTime(date));
  }

  /**
   * Two none values are equal; dates are equal on the same day.
   */
  @Override
  @ValueTypeOperatorAnnotation(persistentName = "=", messageKeyIdentifier = "equals", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean areEquals(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    if (a.isNone() || b.isNone()) {
      return a.isNone() && b.isNone();
    }
    return day(a).equals(day(b));
  }

  private Date day(ElasticValue<ValueExpression> value) {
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
    return !a.isNone() && !b.isNone() && day(a).after(day(b));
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
