/*
 * Implements a sortal type tied to a WClassExpressionImpl, reporting WPhaseExpression as its meta
 * type.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write.impl;

import de.zaltevik.iteraplan.elasticmi.metamodel.write.WClassExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNamedExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WPhaseExpression;

final class WPhaseExpressionImpl extends WSortalTypeExpressionImpl implements WPhaseExpression {
  
  private static final long serialVersionUID = 427833961887880707L;
  
  WPhaseExpressionImpl(String persistentName, WClassExpressionImpl classExpression) {
    super(persistentName, classExpression);
  }
  
  @Override
  public Class<? extends WNamedExpression> getMetaType() {
    return WPhaseExpression.class;
  }

  @Override
  boolean removeFrom(WMetamodelImpl metamodel) {
    // Removal is delegated to the metamodel's phase deletion.
    return metamodel.deletePhaseExpression(this);
  }

  @Override
  public WClassExpression getClassExpression() {
    return getWClassExpression();
  }
  
}
