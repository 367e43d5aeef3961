package de.zaltevik.iteraplan.elasticmi.dynamic;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;

import java.io.Serializable;

/**
 * Makes the dynamic types, relationship ends and properties that IteraQL queries are compiled to.
 * Each call builds a new expression; expressions are equal when they serialize alike.
 */
public class DynamicMetamodel implements Serializable {

  private static final long serialVersionUID = -3321564311123545096L;

  /**
   * @return the type of the single object containing all objects of the type (<code>T.power()</code>)
   */
  public RStructuredTypeExpression createPowerStructuredType(final RStructuredTypeExpression type) {
    return new PowerStructuredType(type);
  }

  /**
   * @return the type's objects plus a null object (<code>T.nullify()</code>)
   */
  public RStructuredTypeExpression createNullifyingStructuredType(final RStructuredTypeExpression type) {
    return new NullifyingStructuredType(type);
  }

  /**
   * @return the end yielding the objects reached over the end, or a null object (<code>.nullify(/r)</code>)
   */
  public RRelationshipEndExpression createNullifyingRelationshipEnd(final RStructuredTypeExpression holder, final RRelationshipEndExpression end) {
    return new NullifyingRelationshipEnd(holder, end);
  }

  /**
   * @return the type of one object per value of the property (<code>T.objectify(@p)</code>)
   */
  public RStructuredTypeExpression createObjectifyingStructuredType(final RStructuredTypeExpression type, final RPropertyExpression property) {
    return new ObjectifyingStructuredType(type, property);
  }

  /**
   * @return the end from an object to the objects of its values of the property
   */
  public RRelationshipEndExpression createObjectifyingRelationshipEnd(final RStructuredTypeExpression holder, final RPropertyExpression property) {
    return new ObjectifyingRelationshipEnd(holder, property);
  }

  /**
   * @return the type's objects plus those one step away over the self-relationship end (<code>T.expand(/r)</code>)
   */
  public RStructuredTypeExpression createExpandedStructuredType(final RStructuredTypeExpression type, final RRelationshipEndExpression end) {
    return new ExpandedStructuredType(type, end);
  }

  /**
   * @return the end from an object to itself and the objects one step away over the self-relationship end
   */
  public RRelationshipEndExpression createExpandedRelationshipEnd(final RStructuredTypeExpression type, final RRelationshipEndExpression end) {
    return new ExpandedToRelationshipEnd(type, end);
  }

  /**
   * @return the path over end0, then end1, starting at the holder
   */
  public RRelationshipEndExpression createJoinedRelationshipEnd(final RStructuredTypeExpression holder, final RRelationshipEndExpression end0,
      final RRelationshipEndExpression end1) {
    return new JoinRelationshipEnd(holder, end0, end1);
  }

  /**
   * @return the type's objects for which the predicate holds (<code>T[p]</code>)
   */
  public RStructuredTypeExpression createFilteredStructuredType(final RStructuredTypeExpression type, final FilterPredicate predicate) {
    return new FilteredStructuredType(type, predicate);
  }

  /**
   * @return the end yielding the objects reached over the end for which the predicate holds (<code>/r[p]</code>)
   */
  public RRelationshipEndExpression createFilteredRelationshipEnd(final RStructuredTypeExpression holder, final RRelationshipEndExpression end,
      final FilterPredicate predicate) {
    return new FilteredRelationshipEnd(holder, end, predicate);
  }

  /**
   * @return the transitive closure of the self-relationship end, starting at the type (<code>.unfold(/r)</code>)
   */
  public RRelationshipEndExpression createKleeneRelationshipEnd(final RStructuredTypeExpression type, final RRelationshipEndExpression end) {
    return new KleeneRelationshipEnd(type, end);
  }

  /**
   * @return the number of steps over the self-relationship end to its last object (<code>foldLevel(/r)</code>)
   */
  public RPropertyExpression createKleeneProperty(final RRelationshipEndExpression end) {
    return new KleeneProperty(end);
  }

  /**
   * @return the property's values at the objects reached over the end (<code>view(/r@p)</code>)
   */
  public RPropertyExpression createMoveProperty(final RRelationshipEndExpression end, final RPropertyExpression property) {
    return new MoveProperty(end, property);
  }

  /**
   * @return the number of the feature's values (<code>count(/r)</code>, <code>count(@p)</code>)
   */
  public RPropertyExpression createCountProperty(final RFeatureExpression<?, ?> feature) {
    return new CountProperty(feature);
  }
}
