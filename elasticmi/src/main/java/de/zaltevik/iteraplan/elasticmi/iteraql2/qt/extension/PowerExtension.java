/*
 * Compiles a power step: in a type context the dynamic metamodel builds a power type from the
 * current context type, which becomes the new context type. In a relationship context the step is
 * rejected with an IteraQl2Exception.
 */
package de.zaltevik.iteraplan.elasticmi.iteraql2.qt.extension;

import de.zaltevik.iteraplan.elasticmi.iteraql2.IteraQl2Exception;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.RelationshipCompilationContext;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.TypeCompilationContext;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;

/**
 * Has no fields, so every instance prints and compiles the same way.
 */
public class PowerExtension implements Extension {
  @Override
  public String toString() {
    return ".power()";
  }

  @Override
  public TypeCompilationContext compileType(TypeCompilationContext context) {
    RStructuredTypeExpression powerType = context.getDynamicMetamodel().createPowerStructuredType(context.getContextType());
    return TypeCompilationContext.from(context, powerType);
  }

  @Override
  public RelationshipCompilationContext compileRelationship(RelationshipCompilationContext context,
      RRelationshipEndExpression ctxRelationship) {
    // A power type is built only from a plain type context. After a relationship step this always
    // fails with error 20002.
    throw new IteraQl2Exception(20002,
        "The power extension can only be used in a universal type context.");
  }
}
