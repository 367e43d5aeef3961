/*
 * Defines a role: a sortal type bound to the class expression given at construction, reporting
 * WRoleExpression as its meta type and routing its removal to the metamodel's role deletion.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write.impl;

import de.zaltevik.iteraplan.elasticmi.metamodel.write.WClassExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNamedExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRoleExpression;

/**
 * Creates a role which will get assigned to one or several sortal types.
 */
final class WRoleExpressionImpl extends WSortalTypeExpressionImpl implements WRoleExpression {

  private static final long serialVersionUID = -3162309990678569750L;

  WRoleExpressionImpl(String persistentName, WClassExpressionImpl classExpression) {
    super(persistentName, classExpression);
  }

  @Override
  public Class<? extends WNamedExpression> getMetaType() {
    return WRoleExpression.class;
  }

  @Override
  boolean removeFrom(WMetamodelImpl metamodel) {
    return metamodel.deleteRoleExpression(this);
  }

  @Override
  public WClassExpression getClassExpression() {
    // Hands out the class expression held by the superclass, which may be null.
    return getWClassExpression();
  }
}
