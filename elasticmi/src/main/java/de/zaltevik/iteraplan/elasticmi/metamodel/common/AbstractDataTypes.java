/*
 * Creates the five abstract value types once, when the class loads, and exposes them only through
 * the immutable list ABSTRACT_DATA_TYPES. Nominal, ordinal, interval and ratio form a chain in
 * which each is created with the one before as its only super type. The fields are declared in
 * chain order because each initializer reads the field above it, so moving a field ahead of its
 * super type would break its initializer.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.common;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.abstractvt.FiniteAbstractValueType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.abstractvt.IntervalAbstractValueType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.abstractvt.NominalAbstractValueType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.abstractvt.OrdinalAbstractValueType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.abstractvt.RatioAbstractValueType;

import java.util.Collection;

/**
 * The abstract value types (levels of measurement), one instance each, shared by all metamodels. Each level has the lower
 * one as its super type.
 */
public final class AbstractDataTypes {

  /**
   * Nominal starts the chain, so its set of super types is empty.
   */
  private static final NominalAbstractValueType               NOMINAL             = new NominalAbstractValueType(
                                                                                      ImmutableSet.<AbstractValueTypeExpression> of());
  private static final OrdinalAbstractValueType               ORDINAL             = new OrdinalAbstractValueType(
                                                                                      ImmutableSet.<AbstractValueTypeExpression> of(NOMINAL));
  /**
   * Example: ratio's super type is interval, interval's is ordinal and ordinal's is nominal, so
   * ratio lies three steps above nominal.
   */
  private static final IntervalAbstractValueType              INTERVAL            = new IntervalAbstractValueType(
                                                                                      ImmutableSet.<AbstractValueTypeExpression> of(ORDINAL));
  private static final RatioAbstractValueType                 RATIO               = new RatioAbstractValueType(
                                                                                      ImmutableSet.<AbstractValueTypeExpression> of(INTERVAL));
  /**
   * Finite stands outside the chain: it has no super type, and none of the other four names it as
   * one.
   */
  private static final FiniteAbstractValueType                FINITE              = new FiniteAbstractValueType(
                                                                                      ImmutableSet.<AbstractValueTypeExpression> of());

  /** nominal, ordinal, interval, ratio and finite */
  public static final Collection<AbstractValueTypeExpression> ABSTRACT_DATA_TYPES = ImmutableList.<AbstractValueTypeExpression> of(NOMINAL, ORDINAL,
                                                                                      INTERVAL, RATIO, FINITE);

  private AbstractDataTypes() {
    // no instances
  }
}
