package de.zaltevik.iteraplan.elasticmi.iteraql2.qt.extension;

import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.RelationshipCompilationContext;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.TypeCompilationContext;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;

import java.util.List;

/**
 * Carries the moved properties for printing only; compiling leaves both contexts unchanged.
 */
public class MoveExtension implements Extension {
  private List<MoveExtensionProperty> properties;

  public MoveExtension(List<MoveExtensionProperty> properties) {
    this.properties = properties;
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append("{");
    for (MoveExtensionProperty property : properties) {
      result.append(property.toString());
      result.append(", ");
    }
    // trim drops the space after the last ", " and substring then drops the comma. For example,
    // properties a and b = c print as {a, b = c}, and no properties as {}.
    String stringResult = result.toString().trim();
    stringResult = properties.isEmpty() ? stringResult : stringResult.substring(0, stringResult.length() - 1);
    return stringResult + "}";
  }

  @Override
  public TypeCompilationContext compileType(TypeCompilationContext context) {
    return context;
  }

  @Override
  public RelationshipCompilationContext compileRelationship(RelationshipCompilationContext context,
      RRelationshipEndExpression ctxRelationship) {
    return context;
  }
}
