/*
 * Models a class in the writable metamodel: a sortal type whose superclass is handed to the parent
 * constructor and which owns mutable lists of direct subclasses, roles and phases. Package-private
 * add and remove methods let metamodel code build and prune these links, while the public getters
 * hand out fresh lists typed by the public interfaces. Adding a subclass does not set that
 * subclass's superclass, so the caller keeps both directions in step.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write.impl;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.metamodel.write.WClassExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNamedExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WPhaseExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRoleExpression;

import java.util.List;

final class WClassExpressionImpl extends WSortalTypeExpressionImpl implements WClassExpression {

  private static final long                serialVersionUID = 3166632347431985348L;

  /**
   * Lists keep insertion order and accept duplicates; nothing here checks that an entry is added
   * only once.
   */
  private final List<WClassExpressionImpl> subClasses       = Lists.newArrayList();
  private final List<WRoleExpressionImpl>  roles            = Lists.newArrayList();
  private final List<WPhaseExpressionImpl> phases           = Lists.newArrayList();

  WClassExpressionImpl(String persistentName) {
    this(persistentName, null);
  }

  WClassExpressionImpl(String persistentName, WClassExpressionImpl superClass) {
    super(persistentName, superClass);
  }

  @Override
  public List<WClassExpression> getSubs() {
    // A new list is needed because List<WClassExpressionImpl> cannot be returned as
    // List<WClassExpression>; callers may change the copy freely, though its elements are the
    // shared objects.
    List<WClassExpression> subs = Lists.newArrayList();
    subs.addAll(subClasses);
    return subs;
  }

  @Override
  public List<WRoleExpression> getRoles() {
    List<WRoleExpression> result = Lists.newArrayList();
    result.addAll(roles);
    return result;
  }

  @Override
  public List<WPhaseExpression> getPhases() {
    List<WPhaseExpression> result = Lists.newArrayList();
    result.addAll(phases);
    return result;
  }

  @Override
  public Class<? extends WNamedExpression> getMetaType() {
    return WClassExpression.class;
  }

  @Override
  boolean removeFrom(WMetamodelImpl metamodel) {
    // Deletion is delegated to the metamodel, and the boolean is whatever it reports.
    return metamodel.deleteClassExpression(this);
  }

  @Override
  public WClassExpression getSuper() {
    return getWClassExpression();
  }

  void addRole(WRoleExpressionImpl role) {
    roles.add(role);
  }
  
  void addPhase(WPhaseExpressionImpl phase) {
    phases.add(phase);
  }
  
  void addSubClass(WClassExpressionImpl subClass) {
    subClasses.add(subClass);
  }
  
  boolean removeSubClass(WClassExpressionImpl subClass) {
    // Removes only the first equal entry and returns false when none is found.
    return subClasses.remove(subClass);
  }

  boolean removeRole(WRoleExpressionImpl role) {
    return roles.remove(role);
  }

  boolean removePhase(WPhaseExpressionImpl phase) {
    return phases.remove(phase);
  }

}
