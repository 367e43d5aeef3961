/*
 * Supplies equality and order for the atomic types whose values are Dates. Each ElasticValue
 * operand is turned into a Date through the concrete subclass's fromObject, so comparisons see
 * values the way that type normalizes them. None is settled before any conversion: it equals only
 * another none and is never before or after anything. The ordering operators are built from
 * greater and areEquals. The inherited median, min and max sort values by the natural order of
 * Date.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation.TypeOfOperator;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Base of the atomic data types whose values are points in time: their comparisons and order.
 */
public abstract class AtomicDateValueType extends AtomicOrdinalValueType<Date> {

  private static final long serialVersionUID = 4411386251376905135L;

  /**
   * Values are held as java.util.Date, and these types are not decoratable.
   */
  protected AtomicDateValueType(String persistentName) {
    super(Date.class, persistentName, false);
  }

  /**
   * Two none values are equal; none is not equal to a value. Values are compared as {@link #fromObject(Object)} makes
   * them (e.g. a date as its day).
   */
  @Override
  @ValueTypeOperatorAnnotation(persistentName = "=", messageKeyIdentifier = "equals", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean areEquals(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    // Checking none first keeps value() from reading getOne on a none operand.
    if (a.isNone() || b.isNone()) {
      return a.isNone() && b.isNone();
    }
    // Date.equals compares milliseconds, so the subclass normalization alone decides which inputs
    // match.
    return value(a).equals(value(b));
  }

  /**
   * Reads only the single value from getOne, so callers must rule out none before calling this.
   */
  private Date value(ElasticValue<ValueExpression> value) {
    return fromObject(value.getOne());
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "!=", messageKeyIdentifier = "notequals", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean notEquals(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    // Negating areEquals makes none != 5 true and none != none false.
    return !areEquals(a, b);
  }

  /**
   * A none value is neither before nor after anything.
   */
  @Override
  @ValueTypeOperatorAnnotation(persistentName = ">", messageKeyIdentifier = "greater", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean greater(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    // The short-circuit order means value() never sees a none operand, so greater(none, d) and
    // greater(d, none) are both false.
    return !a.isNone() && !b.isNone() && value(a).after(value(b));
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ">=", messageKeyIdentifier = "greaterequals", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean greaterOrEquals(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    // For two none values this is true through areEquals, even though greater is false.
    return greater(a, b) || areEquals(a, b);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "<", messageKeyIdentifier = "less", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean less(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    // Swapping the operands reuses greater, so less with a none operand is false as well.
    return greater(b, a);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "<=", messageKeyIdentifier = "lessequals", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean lessOrEquals(ElasticValue<ValueExpression> a, ElasticValue<ValueExpression> b) {
    // As with greaterOrEquals, two none values give true.
    return greater(b, a) || areEquals(a, b);
  }

  @Override
  protected void sort(List<Date> values) {
    // Date's natural order is ascending by milliseconds, which is the order sorted, min and max
    // rely on.
    Collections.sort(values);
  }
}
