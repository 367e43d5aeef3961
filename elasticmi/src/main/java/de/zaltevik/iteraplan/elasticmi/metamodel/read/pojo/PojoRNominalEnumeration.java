/*
 * Holds an enumeration's literals in insertion order and turns literals, their persistent names,
 * or value expressions wrapping either into this enumeration's own literal objects. Equality and
 * inequality compare the persistent names of the literals inside single values, so a literal from
 * another instance matches when the names agree. The operator sets are collected once in the
 * constructor from the annotated methods and then looked up by persistent name, where an unknown
 * name raises error 2 instead of returning null.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.AggregationOperatorExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ArithmeticOperatorExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ComparisonOperatorExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.FiniteValueType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.NominalScaleValueType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeHelper;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation.TypeOfOperator;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.REnumerationLiteralExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNominalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;
import de.zaltevik.iteraplan.elasticmi.util.I18nString;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * An enumeration of a pojo metamodel; its values are its literals, kept in the order they were added. Literals are
 * compared by persistent name, so values of an equal enumeration of another metamodel are understood too. The class is
 * public because its operators are invoked by reflection from another package.
 */
public class PojoRNominalEnumeration extends PojoRValueType<REnumerationLiteralExpression> implements RNominalEnumerationExpression,
    NominalScaleValueType<REnumerationLiteralExpression>, FiniteValueType<REnumerationLiteralExpression> {
  private static final long                        serialVersionUID = -5177934049394513563L;

  /**
   * Filled only through add, with no duplicate check; findLiteralByPersistentName and indexOf take
   * the first match, so an earlier literal shadows a later one of the same name.
   */
  private final List<PojoREnumerationLiteral>      literals         = Lists.newArrayList();

  /**
   * Never reassigned; the getters hand out read-only views, so callers cannot add operators.
   */
  private final Set<ComparisonOperatorExpression>  comparisonOperators;
  private final Set<AggregationOperatorExpression> aggregationOperators;
  private final Set<ArithmeticOperatorExpression>  arithmeticOperators;

  PojoRNominalEnumeration(String persistentName, I18nString names, I18nString abbreviations, I18nString descriptions, I18nString pluralNames) {
    super(persistentName, names, abbreviations, descriptions, pluralNames);
    // found once by reflection on the annotated methods, of the ordinal subclass as well
    this.comparisonOperators = ValueTypeHelper.getComparisonOperators(this);
    this.aggregationOperators = ValueTypeHelper.getAggregationOperators(this);
    this.arithmeticOperators = ValueTypeHelper.getArithmeticOperators(this);
  }

  void add(PojoREnumerationLiteral literal) {
    literals.add(literal);
  }

  @Override
  public List<REnumerationLiteralExpression> getLiterals() {
    // Copies before wrapping, so the result is a snapshot that later add calls leave unchanged.
    return Collections.<REnumerationLiteralExpression> unmodifiableList(Lists.newArrayList(literals));
  }

  @Override
  public List<REnumerationLiteralExpression> getValues() {
    return getLiterals();
  }

  @Override
  public REnumerationLiteralExpression findLiteralByPersistentName(String persistentName) {
    for (PojoREnumerationLiteral literal : literals) {
      // The same NamedUtil.areSame rule decides literal lookup and areEquals.
      if (NamedUtil.areSame(literal.getPersistentName(), persistentName)) {
        return literal;
      }
    }
    return null;
  }

  /**
   * @return the literal held by the single value
   */
  static REnumerationLiteralExpression literalOf(ElasticValue<ValueExpression> value) {
    // Expects a value holding one element whose content is an enumeration literal; any other
    // content makes the cast throw ClassCastException.
    return (REnumerationLiteralExpression) value.getOne().getValue();
  }

  /**
   * @return the position of the literal of the same persistent name, or -1 if there is none
   */
  int indexOf(REnumerationLiteralExpression literal) {
    // Resolves by name first, so a foreign literal of the same name maps to this enumeration's
    // position: with literals [low, mid, high], a foreign mid gives 1. An unknown name makes
    // indexOf search for null, which gives -1.
    return literals.indexOf(findLiteralByPersistentName(literal.getPersistentName()));
  }

  /**
   * Accepts a literal (or its persistent name), also within a {@link ValueExpression}, and answers this enumeration's
   * own literal.
   * 
   * @throws ElasticMiException
   *           (2) if this enumeration has no such literal
   */
  @Override
  public REnumerationLiteralExpression fromObject(Object object) {
    // Unwraps one ValueExpression; any other object is used as is.
    Object value = object instanceof ValueExpression ? ((ValueExpression) object).getValue() : object;
    REnumerationLiteralExpression literal = null;
    // contains relies on PojoREnumerationLiteral.equals, which compares literal and enumeration
    // persistent names, so an equal literal from another instance is swapped for the stored one.
    if (value instanceof PojoREnumerationLiteral && literals.contains(value)) {
      literal = literals.get(literals.indexOf(value));
    }
    else if (value instanceof String) {
      // Any other input, such as a literal this enumeration does not hold, a literal of another
      // implementation or null, leaves literal null and reaches the exception.
      literal = findLiteralByPersistentName((String) value);
    }
    if (literal == null) {
      throw new ElasticMiException(2, "The enumeration type " + getPersistentName() + " does not have a literal identifiable through " + value);
    }
    return literal;
  }

  @Override
  public String toString(Object value) {
    // Converts first, so unknown input fails here with the same error 2 as fromObject.
    return fromObject(value).getPersistentName();
  }

  @Override
  public boolean isAbstract() {
    return false;
  }

  /**
   * Literals need no normalization.
   */
  @Override
  public ElasticValue<ValueExpression> normalize(ElasticValue<ValueExpression> elasticValue) {
    return elasticValue;
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "=", messageKeyIdentifier = "equals", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean areEquals(ElasticValue<ValueExpression> value0, ElasticValue<ValueExpression> value1) {
    // An empty value equals only another empty value: none against none gives true, none against a
    // literal gives false; literalOf is reached only when both hold a value.
    if (value0.isNone() || value1.isNone()) {
      return value0.isNone() && value1.isNone();
    }
    return NamedUtil.areSame(literalOf(value0).getPersistentName(), literalOf(value1).getPersistentName());
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "!=", messageKeyIdentifier = "notequals", type = TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean notEquals(ElasticValue<ValueExpression> value0, ElasticValue<ValueExpression> value1) {
    // Negates areEquals, so two empty values are not unequal, while an empty and a filled value
    // are.
    return !areEquals(value0, value1);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".modi", messageKeyIdentifier = "modi", type = TypeOfOperator.AGGREGATION, needsBracketing = true)
  public Set<REnumerationLiteralExpression> modi(Collection<REnumerationLiteralExpression> values) {
    return ValueTypeHelper.modi(values);
  }

  @Override
  public Set<ComparisonOperatorExpression> getComparisonOperators() {
    return Collections.unmodifiableSet(comparisonOperators);
  }

  @Override
  public ComparisonOperatorExpression findComparisonOperator(String persistentName) {
    return find(comparisonOperators, persistentName, "comparison");
  }

  @Override
  public Set<AggregationOperatorExpression> getAggregationOperators() {
    return Collections.unmodifiableSet(aggregationOperators);
  }

  @Override
  public AggregationOperatorExpression findAggregationOperator(String persistentName) {
    return find(aggregationOperators, persistentName, "aggregation");
  }

  @Override
  public Set<ArithmeticOperatorExpression> getArithmeticOperators() {
    return Collections.unmodifiableSet(arithmeticOperators);
  }

  @Override
  public ArithmeticOperatorExpression findArithmeticOperator(String persistentName) {
    return find(arithmeticOperators, persistentName, "arithmetic");
  }

  /**
   * @throws ElasticMiException
   *           (2) if there is no operator of the name
   */
  private <O extends ValueTypeOperatorExpression> O find(Set<O> operators, String persistentName, String kind) {
    // Unlike the literal lookup, a missing operator is an error rather than null, and the message
    // names the kind of operator that was asked for.
    for (O operator : operators) {
      if (NamedUtil.areSame(persistentName, operator.getPersistentName())) {
        return operator;
      }
    }
    throw new ElasticMiException(2, "A " + kind + " operator with the persistent name " + persistentName
        + " is not defined for the enumeration type " + getPersistentName());
  }
}
