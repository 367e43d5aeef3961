package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.NominalScaleValueType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.base.DateInterval;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Collection;
import java.util.Date;

/**
 * Represents any interval between two arbitrary dates.
 * A {@link DateInterval} is represented by two {@link Date}s.
 * Either one or both of them can be null, meaning an interval with no start or end.
 * 
 */
public final class DurationAtomicDataType extends AtomicNominalValueType<DateInterval> implements NominalScaleValueType<DateInterval> {

  /** The serialVersionUID. */
  private static final long   serialVersionUID                   = -7052511824297579547L;

  /** In a String representation of a duration there is a semicolon between start and end date. */
  private static final String DATES_RANGE_SEPARATOR              = ";";

  /** Id string of this value type. */
  public static final String  DURATION_ATOMIC_DATA_TYPE_PERSISTENT_NAME         = "duration";

  /** message key for contains. */
  public static final String  CONTAINS_MESSAGE_KEY               = "contains";

  /** message key for aggregation union. */
  public static final String  UNION_MESSAGE_KEY                  = "union";

  /** message key for aggregation intersect. */
  public static final String  INTERSECT_MESSAGE_KEY              = "intersect";

  /**
   * Literal of the operator contains in expressions.
   */
  public static final String  CONTAINS_PERSISTENT_NAME       = ".contains";

  /**
   * Literal of the operator union in expressions.
   */
  public static final String  UNION_PERSISTENT_NAME          = ".union";

  /**
   * Literal of the operator intersect in expressions.
   */
  public static final String  INTERSECT_PERSISTENT_NAME      = ".intersect";

  /**
   * Creates a new TypeFactory for duration atomic data type.
   */
  public DurationAtomicDataType() {
    super(DateInterval.class, DURATION_ATOMIC_DATA_TYPE_PERSISTENT_NAME, false);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "=", messageKeyIdentifier = "equals", type = ValueTypeOperatorAnnotation.TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean areEquals(ElasticValue<ValueExpression> o1, ElasticValue<ValueExpression> o2) {
    if (o1.isNone()) {
      return o2.isNone();
    }
    if (o2.isNone()) {
      return false;
    }

    return extractValue(o1).equals(extractValue(o2));
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "!=", messageKeyIdentifier = "notequals", type = ValueTypeOperatorAnnotation.TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean notEquals(ElasticValue<ValueExpression> o1, ElasticValue<ValueExpression> o2) {
    return !areEquals(o1, o2);
  }

  @ValueTypeOperatorAnnotation(persistentName = CONTAINS_PERSISTENT_NAME, messageKeyIdentifier = CONTAINS_MESSAGE_KEY, type = ValueTypeOperatorAnnotation.TypeOfOperator.COMPARISON, needsBracketing = true)
  public boolean contains(ElasticValue<ValueExpression> container, ElasticValue<ValueExpression> containee) {
    // Equal intervals contain each other, and this includes two nones. Otherwise a none on either
    // side never contains or is contained.
    if (areEquals(container, containee)) {
      return true;
    } else if (container.isNone() || containee.isNone()) {
      return false;
    } else {
      return containerStartsFist(extractValue(container).getStart(), extractValue(containee).getStart())
          && containerEndsLast(extractValue(container).getEnd(), extractValue(containee).getEnd());
    }
  }

  /**
   * This aggregation returns the intersection {@link DateInterval} of all intervals in the collection.
   */
  @ValueTypeOperatorAnnotation(persistentName = INTERSECT_PERSISTENT_NAME, messageKeyIdentifier = INTERSECT_MESSAGE_KEY, type = ValueTypeOperatorAnnotation.TypeOfOperator.AGGREGATION, needsBracketing = true)
  public DateInterval intersect(Collection<DateInterval> intervals) {
    // Null or empty input yields null.
    if (intervals == null || intervals.size() == 0) {
      return null;
    }

    // intervals size > 0
    if (intervals.size() == 1) {
      // The single element is returned itself, not a copy.
      return intervals.iterator().next();
    }

    // intervals size > 1
    DateInterval result = intervals.iterator().next();
    // The first element is intersected with itself once, which leaves its bounds unchanged.
    for (DateInterval interval : intervals) {
      result = intersect(result, interval);
    }

    return result;
  }

  /**
   * This aggregation returns the union {@link DateInterval} of all intervals in the collection.
   * <p>
   * This means an union of two intervals is always represented by one interval. If two intervals are disjoint, then they will be joined through linear
   * interpolation.
   */
  @ValueTypeOperatorAnnotation(persistentName = UNION_PERSISTENT_NAME, messageKeyIdentifier = UNION_MESSAGE_KEY, type = ValueTypeOperatorAnnotation.TypeOfOperator.AGGREGATION, needsBracketing = true)
  public DateInterval union(Collection<DateInterval> intervals) {
    if (intervals == null || intervals.size() == 0) {
      return null;
    }

    // intervals size > 0
    if (intervals.size() == 1) {
      // The single element is returned itself, not a copy.
      return intervals.iterator().next();
    }

    // intervals size > 1
    DateInterval result = intervals.iterator().next();
    // The first element is united with itself once, which leaves its bounds unchanged.
    for (DateInterval interval : intervals) {
      result = union(result, interval);
    }

    return result;
  }

  @Override
  protected DateInterval fromObjectInternal(Object object) {
    // Any object whose toString is blank is rejected, not only null.
    if (object == null || object.toString().trim().isEmpty()) {
      throw new MetamodelException(4, "<null> and empty Parameter not supported.");
    } else if (object instanceof DateInterval) {
      Date start = (((DateInterval) object).getStart());
      Date end = ((DateInterval) object).getEnd();
      Date newStart = null;
      Date newEnd = null;
      if (start != null) {
        // The dates are copied so that later changes to the source Date objects do not alter the
        // result.
        newStart = new Date(start.getTime());
      }
      if (end != null) {
        newEnd = new Date(end.getTime());
      }
      return new DateInterval(newStart, newEnd);
    } else if (object instanceof Date) {
      // A single date becomes a zero-length interval, with the same Date instance used as both
      // start and end.
      return new DateInterval((Date) object, (Date) object);

    } else {
      String stringRepresentation = object.toString();
      // "a;b" gives start a and end b. ";b" gives an open start and end b. "a;" and "a" both give
      // start a with an open end, because split drops trailing empty parts, and ";" alone gives an
      // interval open on both sides. With more than two parts, only the first is used, as the
      // start.
      String[] parts = stringRepresentation.split(DATES_RANGE_SEPARATOR);

      Date startDate = null;
      Date endDate = null;

      if (parts.length == 2) {
        startDate = parseDate(parts[0]);
        endDate = parseDate(parts[1]);
      } else if (parts.length > 0) {
        startDate = parseDate(parts[0]);
      }
      return new DateInterval(startDate, endDate);
    }

  }

  private Date parseDate(String text) {
    // A blank segment stands for an open bound, so it maps to null.
    if (!text.trim().isEmpty()) {
      return ((DateAtomicDataType) AtomicDataType.DATE.type()).fromObject(text);
    }

    return null;
  }

  @Override
  public String toString(Object value) {
    // Open bounds are rendered as empty text, but the separator is always written. A start-only
    // interval prints as "date;" and parses back as start only.
    DateInterval result = fromObject(value);
    if (result == null) {
      return "";
    }
    StringBuilder resultStr = new StringBuilder();

    if (result.getStart() != null) {
      resultStr.append(AtomicDataType.DATE.type().toString(result.getStart()));
    }

    resultStr.append(DATES_RANGE_SEPARATOR);

    if (result.getEnd() != null) {
      resultStr.append(AtomicDataType.DATE.type().toString(result.getEnd()));
    }

    return resultStr.toString();
  }

  /**
   * Returns the intersection {@link DateInterval} of the given intervals.
   */
  private static DateInterval intersect(DateInterval o1, DateInterval o2) {
    // A null operand turns the whole aggregation result into null.
    if (o1 == null || o2 == null) {
      return null;
    }
    // The later start and the earlier end are kept. A null bound counts as open, so any non-null
    // bound replaces it.
    Date intersectionStart = containerStartsFist(o1.getStart(), o2.getStart()) ? o2.getStart() : o1.getStart();
    Date intersectionEnd = containerEndsLast(o1.getEnd(), o2.getEnd()) ? o2.getEnd() : o1.getEnd();

    return new DateInterval(intersectionStart, intersectionEnd);
  }

  /**
   * Returns the union {@link DateInterval} of the given intervals.
   * <p>
   * This means an union of two intervals is always represented by one interval. If two intervals are disjoint, then they will be joined through linear
   * interpolation.
   */
  private static DateInterval union(DateInterval o1, DateInterval o2) {
    // A null operand is skipped, so the other interval is kept.
    if (o1 == null) {
      return o2;
    }
    if (o2 == null) {
      return o1;
    }

    // The earlier start and the later end are kept, which also fills any gap between disjoint
    // intervals. A null bound is open and always survives.
    Date unionStart = containerStartsFist(o1.getStart(), o2.getStart()) ? o1.getStart() : o2.getStart();
    Date unionEnd = containerEndsLast(o1.getEnd(), o2.getEnd()) ? o1.getEnd() : o2.getEnd();

    return new DateInterval(unionStart, unionEnd);
  }

  private static boolean containerStartsFist(Date containerStart, Date containeeStart) {
    // A null container start is open and precedes everything, including another open start. An
    // open containee start is only preceded by an open container start.
    if (containerStart == null) {
      return true;
    } else if (containeeStart == null) {
      return false;
    } else {
      // Equal starts count as contained, using the date type's own equality rather than
      // Date.equals.
      return containerStart.before(containeeStart)
          || ((DateAtomicDataType) AtomicDataType.DATE.type()).areEquals(ElasticValue.one(ValueExpression.create(containerStart)),
              ElasticValue.one(ValueExpression.create(containeeStart)));
    }
  }

  private static boolean containerEndsLast(Date containerEnd, Date containeeEnd) {
    // An open container end follows everything. An open containee end is only matched by an open
    // container end.
    if (containerEnd == null) {
      return true;
    } else if (containeeEnd == null) {
      return false;
    } else {
      return containerEnd.after(containeeEnd) || ((DateAtomicDataType) AtomicDataType.DATE.type()).areEquals(ElasticValue.one(ValueExpression.create(containerEnd)),
          ElasticValue.one(ValueExpression.create(containeeEnd)));
    }
  }

}
