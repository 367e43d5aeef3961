/*
 * Implements an enumeration value type whose values are an ordered, mutable list of literals owned
 * by the type. createEnumerationLiteral appends validated, uniquely named literals; fromObject and
 * toString map between literal objects, their persistent names and the type. Comparison treats two
 * empty values as equal and otherwise compares literal persistent names. The operator sets are
 * built once in the constructor, exposed read-only, and searched by persistent name; a missing
 * operator raises an ElasticMiException. removeFrom hands deletion of the type to the metamodel.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write.impl;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException;
import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.AggregationOperatorExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ArithmeticOperatorExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ComparisonOperatorExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.FiniteValueType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.NominalScaleValueType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeHelper;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WEnumerationLiteralExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNamedExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNominalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.awt.Color;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

class WNominalEnumerationExpressionImpl extends WValueTypeExpressionImpl<WEnumerationLiteralExpression> implements WNominalEnumerationExpression,
                                                                                                      NominalScaleValueType<WEnumerationLiteralExpression>, FiniteValueType<WEnumerationLiteralExpression> {
  
  private static final long                             serialVersionUID    = -8202471950404418406L;
  
  /**
   * The three operator sets are computed by ValueTypeHelper from this instance during construction
   * and are never replaced afterwards.
   */
  private final Set<ComparisonOperatorExpression>       comparisonOperators;
  private final Set<AggregationOperatorExpression>      aggregationOperators;
  private final Set<ArithmeticOperatorExpression>       arithmeticOperators;
  /**
   * Literals are kept in creation order. The ordinal subclass ranks literals by this order, so
   * appending position matters.
   */
  private final List<WEnumerationLiteralExpressionImpl> literals            = Lists.newArrayList();
  
  WNominalEnumerationExpressionImpl(String persistentName) {
    super(persistentName);
    this.comparisonOperators = ValueTypeHelper.getComparisonOperators(this);
    this.aggregationOperators = ValueTypeHelper.getAggregationOperators(this);
    this.arithmeticOperators = ValueTypeHelper.getArithmeticOperators(this);
  }
  
  /**
   * Expects the value to hold a single ValueExpression whose payload is an enumeration literal.
   * Any other payload makes the cast throw ClassCastException.
   */
  protected static WEnumerationLiteralExpression extractLiteral(ElasticValue<ValueExpression> value) {
    return (WEnumerationLiteralExpression) value.getOne().getValue();
  }
  
  @Override
  public WEnumerationLiteralExpression fromObject(Object object) {
    // A literal object is accepted only if this enumeration's list contains it by equals, and is
    // returned as given. A String is looked up by persistent name. Anything else, or an unknown
    // name, throws ElasticMiException code 2, with the object's toString text in the message.
    if (object instanceof WEnumerationLiteralExpression) {
      if (literals.contains(object)) {
        return (WEnumerationLiteralExpression) object;
      } else {
        throw new ElasticMiException(200,
            "The literal " + ((WEnumerationLiteralExpression) object).getPersistentName() + " does not belong to this enumeration.");
      }
    } else {
      String literalString = object.toString();
      if (object instanceof String) {
        WEnumerationLiteralExpression lit = findLiteralByPersistentName(literalString);
        if (lit != null) {
          return lit;
        }
      }
      throw new ElasticMiException(2, "The enumeration type " + getPersistentName()
          + " does not have a literal identifiable through " + literalString);
    }
  }
  
  @Override
  public String toString(Object value) {
    // Goes through fromObject, so it throws for values that are not literals of this enumeration
    // instead of printing them.
    return this.fromObject(value).getPersistentName();
  }
  
  @Override
  public boolean isAbstract() {
    return false;
  }
  
  @Override
  @ValueTypeOperatorAnnotation(persistentName = "=", messageKeyIdentifier = "equals", type = ValueTypeOperatorAnnotation.TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean areEquals(ElasticValue<ValueExpression> value0, ElasticValue<ValueExpression> value1) {
    // Two empty values are equal, and an empty value never equals a present one. Present values
    // compare by the exact String equality of their literals' persistent names.
    if (value0.isNone()) {
      return value1.isNone();
    }
    if (value1.isNone()) {
      return false;
    }
    return extractLiteral(value0).getPersistentName().equals(extractLiteral(value1).getPersistentName());
  }
  
  @Override
  @ValueTypeOperatorAnnotation(persistentName = "!=", messageKeyIdentifier = "notequals", type = ValueTypeOperatorAnnotation.TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean notEquals(ElasticValue<ValueExpression> value0, ElasticValue<ValueExpression> value1) {
    return !areEquals(value0, value1);
  }
  
  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".modi", messageKeyIdentifier = "modi", type = ValueTypeOperatorAnnotation.TypeOfOperator.AGGREGATION, needsBracketing = true)
  public Set<WEnumerationLiteralExpression> modi(Collection<WEnumerationLiteralExpression> values) {
    return ValueTypeHelper.modi(values);
  }
  
  @Override
  public List<WEnumerationLiteralExpression> getValues() {
    return getLiterals();
  }
  
  @Override
  public List<WEnumerationLiteralExpression> getLiterals() {
    // Returns a new list on each call, so changing it neither adds nor removes literals. Use
    // createEnumerationLiteral and remove for that.
    List<WEnumerationLiteralExpression> result = Lists.newArrayList();
    result.addAll(literals);
    return result;
  }
  
  @Override
  public WEnumerationLiteralExpression findLiteralByPersistentName(String persistentName) {
    for (WEnumerationLiteralExpressionImpl literal : literals) {
      if (NamedUtil.areSame(literal.getPersistentName(), persistentName)) {
        return literal;
      }
    }
    return null;
  }
  
  @Override
  public WEnumerationLiteralExpression createEnumerationLiteral(String persistentName, Color defaultColor) {
    // Validation comes before the duplicate check, so an invalid name fails with
    // MetamodelException even if a literal with that name exists. A duplicate fails with
    // ElasticMiException code 2. The new literal records this enumeration's persistent name and
    // goes to the end of the list.
    if (!NamedUtil.isValid(persistentName, WEnumerationLiteralExpression.class)) {
      throw new MetamodelException(1, "The provided persistent name " + persistentName + " is not valid.");
    }
    if (findLiteralByPersistentName(persistentName) != null) {
      throw new ElasticMiException(2, "A property with persistent name \"" + persistentName + "\" already exists.");
    }
    
    WEnumerationLiteralExpressionImpl literal = new WEnumerationLiteralExpressionImpl(getPersistentName(), persistentName, defaultColor);
    literals.add(literal);
    return literal;
  }

  @Override
  public boolean remove(WEnumerationLiteralExpression literal) {
    // Removes by equals and returns false if the literal was not in this enumeration.
    return this.literals.remove(literal);
  }

  @Override
  public Set<ComparisonOperatorExpression> getComparisonOperators() {
    return Collections.unmodifiableSet(comparisonOperators);
  }

  @Override
  public ComparisonOperatorExpression findComparisonOperator(String persistentName) {
    // Unlike findLiteralByPersistentName, which returns null, a name with no matching operator
    // throws ElasticMiException code 2. The other two finders follow the same pattern.
    for (ComparisonOperatorExpression operator : comparisonOperators) {
      if (NamedUtil.areSame(persistentName, operator.getPersistentName())) {
        return operator;
      }
    }
    throw new ElasticMiException(2, "A comparison operator with the persistent name " + persistentName
        + " is not defined for the enumeration type " + this.getPersistentName());
  }

  @Override
  public Set<AggregationOperatorExpression> getAggregationOperators() {
    return Collections.unmodifiableSet(aggregationOperators);
  }

  @Override
  public AggregationOperatorExpression findAggregationOperator(String persistentName) {
    for (AggregationOperatorExpression operator : aggregationOperators) {
      if (NamedUtil.areSame(persistentName, operator.getPersistentName())) {
        return operator;
      }
    }
    throw new ElasticMiException(2, "An aggregation operator with the persistent name " + persistentName
        + " is not defined for the atomic data type " + this.getPersistentName());
  }

  @Override
  public Set<ArithmeticOperatorExpression> getArithmeticOperators() {
    return Collections.unmodifiableSet(arithmeticOperators);
  }

  @Override
  public ArithmeticOperatorExpression findArithmeticOperator(String persistentName) {
    for (ArithmeticOperatorExpression operator : arithmeticOperators) {
      if (NamedUtil.areSame(persistentName, operator.getPersistentName())) {
        return operator;
      }
    }
    throw new ElasticMiException(2, "An arithmetic operator with the persistent name " + persistentName
        + " is not defined for the atomic data type " + this.getPersistentName());
  }

  @Override
  boolean removeFrom(WMetamodelImpl metamodel) {
    // Delegates to the metamodel, whose return value is passed back as the result of the removal.
    return metamodel.deleteEnumeration(this);
  }

  @Override
  public Class<? extends WNamedExpression> getMetaType() {
    return WNominalEnumerationExpression.class;
  }
}
