package de.zaltevik.iteraplan.elasticmi.metamodel.write.impl;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.metamodel.write.WClassExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNamedExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WPhaseExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRelationshipTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRoleExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WSortalTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WTypeGroup;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WUniversalTypeExpression;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.util.Collections;
import java.util.List;

/**
 * Aggregator of classes, roles, phases, and relationship types; used as ultimate type in mixin restrictions.<br>
 * <br>
 * The purpose of this construct is to relief the schema designer from explicitly having to list all possible types that can be mixed into some other type,
 * but to give everyone the possibility to add an arbitrary type to the group.<br>
 * <br>
 * An example: any class type is to be mixed into a conference type (in this example: role--&ltmixin restriction&gt-->conference).<br>
 * -- The default type group of either class type is (class{classA|classB|...}), respectively. The default type groups are automatically defined when
 * specifying the meta data, and assigned to either class. <br>
 * -- The setup could easily be expanded by defining a more specific type group including e.g. classA and classB but not classC; then this type group can
 * be assigned as ultimate type for role->mixin restriciton->conference, or any other user-defined mixin restriction.<br>
 * -- The example above has shown the case of a type group not covering all classes; but the group type could as well leave out any other type, such as a
 * specific role, or portions of the relationship types);<br>
 * -- A type group could also aggregate for example roles<sub>A</sub> and roles<sub>B</sub> associated to an extensible type in two different contexts
 * (=the extended type), so as to describe one joined or comprehensive view of both roles.<br>
 * <br>
 * The default type groups are organized simply on top of the class graph; no phases or relshiptypes can be contained in these.
 */
final class WTypeGroupImpl extends WNamedExpressionImpl implements WTypeGroup {

  private static final long serialVersionUID = 5271116016630483355L;

  /**
   * Each list keeps insertion order, and adding never checks for duplicates.
   */
  private final List<WClassExpressionImpl> classExpressions = Lists.newArrayList();
  private final List<WRelationshipTypeExpressionImpl> relationshipTypeExpressions = Lists.newArrayList();
  private final List<WPhaseExpressionImpl> phaseExpressions = Lists.newArrayList();
  private final List<WRoleExpressionImpl> roleExpressions = Lists.newArrayList();

  WTypeGroupImpl(String persistentName) {
    super(persistentName);
  }

  @Override
  public Class<? extends WNamedExpression> getMetaType() {
    return WTypeGroup.class;
  }

  /**
   * Copying before wrapping means callers can neither modify the group nor see entries added
   * later.
   */
  @Override
  public List<WClassExpression> getClassExpressions() {
    List<WClassExpression> result = Lists.newArrayList();
    result.addAll(classExpressions);
    return Collections.unmodifiableList(result);
  }

  /**
   * Order is classes, then phases, then roles. Unlike the single-kind getters, the returned list
   * is modifiable, but changing it leaves the group untouched.
   */
  @Override
  public List<WSortalTypeExpression> getSortalTypes() {
    List<WSortalTypeExpression> sortals = Lists.newArrayList();
    sortals.addAll(getClassExpressions());
    sortals.addAll(getPhaseExpressions());
    sortals.addAll(getRoleExpressions());
    return sortals;
  }

  @Override
  public List<WPhaseExpression> getPhaseExpressions() {
    List<WPhaseExpression> result = Lists.newArrayList();
    result.addAll(phaseExpressions);
    return Collections.unmodifiableList(result);
  }

  @Override
  public List<WRoleExpression> getRoleExpressions() {
    List<WRoleExpression> result = Lists.newArrayList();
    result.addAll(roleExpressions);
    return Collections.unmodifiableList(result);
  }

  /**
   * Sortal types first, then relationship types; the returned list is modifiable.
   */
  @Override
  public List<WUniversalTypeExpression> getUniversalTypes() {
    List<WUniversalTypeExpression> universalTypes = Lists.newArrayList();
    universalTypes.addAll(getSortalTypes());
    universalTypes.addAll(getRelationshipTypes());
    return universalTypes;
  }

  @Override
  public List<WRelationshipTypeExpression> getRelationshipTypes() {
    List<WRelationshipTypeExpression> result = Lists.newArrayList();
    result.addAll(relationshipTypeExpressions);
    return Collections.unmodifiableList(result);
  }

  /**
   * Searches classes, phases, roles and then relationship types, and returns the first name match
   * according to NamedUtil.areSame. Returns null when nothing matches.
   */
  @Override
  public WUniversalTypeExpressionImpl findUniversalTypeByPersistentName(String persistentName) {
    for (WUniversalTypeExpressionImpl univType : universalTypesImpl()) {
      if (NamedUtil.areSame(univType.getPersistentName(), persistentName)) {
        return univType;
      }
    }
    return null;
  }

  /**
   * This order decides which type wins in findUniversalTypeByPersistentName when two types share a
   * name.
   */
  List<WUniversalTypeExpressionImpl> universalTypesImpl() {
    List<WUniversalTypeExpressionImpl> result = Lists.newArrayList();
    result.addAll(classExpressionsImpl());
    result.addAll(phaseExpressionsImpl());
    result.addAll(roleExpressionsImpl());
    result.addAll(relationshipTypesImpl());
    return result;
  }

  /**
   * Same order as getSortalTypes, but with the implementation types.
   */
  List<WSortalTypeExpressionImpl> sortalTypesImpl() {
    List<WSortalTypeExpressionImpl> sortals = Lists.newArrayList();
    sortals.addAll(classExpressionsImpl());
    sortals.addAll(phaseExpressionsImpl());
    sortals.addAll(roleExpressionsImpl());
    return sortals;
  }

  /**
   * Returns a modifiable copy, so a caller can iterate it while calling removeClass without a
   * concurrent modification failure.
   */
  List<WClassExpressionImpl> classExpressionsImpl() {
    return Lists.newArrayList(classExpressions);
  }

  List<WRoleExpressionImpl> roleExpressionsImpl() {
    return Lists.newArrayList(roleExpressions);
  }

  List<WPhaseExpressionImpl> phaseExpressionsImpl() {
    return Lists.newArrayList(phaseExpressions);
  }

  List<WRelationshipTypeExpressionImpl> relationshipTypesImpl() {
    return Lists.newArrayList(relationshipTypeExpressions);
  }

  /**
   * Adding the same class twice keeps two entries.
   */
  void addClassExpression(WClassExpressionImpl classExpression) {
    classExpressions.add(classExpression);
  }

  void addRelationshipTypeExpression(WRelationshipTypeExpressionImpl relationshipType) {
    relationshipTypeExpressions.add(relationshipType);
  }

  void addPhaseExpression(WPhaseExpressionImpl phase) {
    phaseExpressions.add(phase);
  }

  void addRoleExpression(WRoleExpressionImpl role) {
    roleExpressions.add(role);
  }

  /**
   * List.remove drops only the first equal entry and reports whether one was found, so a duplicate
   * added earlier stays in the group.
   */
  boolean removeClass(WClassExpressionImpl classExpression) {
    return classExpressions.remove(classExpression);
  }

  boolean removeRole(WRoleExpressionImpl role) {
    return roleExpressions.remove(role);
  }

  boolean removePhase(WPhaseExpressionImpl phase) {
    return phaseExpressions.remove(phase);
  }

  boolean removeRelationshipType(WRelationshipTypeExpressionImpl relationshipType) {
    return relationshipTypeExpressions.remove(relationshipType);
  }

  /**
   * Two groups are equal when their persistent names are the same according to NamedUtil.areSame.
   * Group contents are not compared, and any WTypeGroup implementation can be equal to this one.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof WTypeGroup)) {
      return false;
    }
    return NamedUtil.areSame(this.getPersistentName(), ((WTypeGroup) obj).getPersistentName());
  }

  /**
   * The meta type is always WTypeGroup.class, so the hash depends only on the name. A null
   * persistent name throws here.
   */
  @Override
  public int hashCode() {
    return getPersistentName().hashCode() ^ getMetaType().hashCode();
  }

}
