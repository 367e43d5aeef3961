package de.zaltevik.iteraplan.elasticmi.iteraql2.qt;

import de.zaltevik.iteraplan.elasticmi.dynamic.DynamicMetamodel;
import de.zaltevik.iteraplan.elasticmi.iteraql2.IteraQl2Exception;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.extension.Extension;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;

import java.util.List;

/**
 * The type a query starts with: a structured type of the metamodel and its extensions.
 */
public class UniversalType implements QueryTreeElement {

  private final String          name;
  private final List<Extension> extensions;

  public UniversalType(String name, List<Extension> extensions) {
    this.name = name;
    this.extensions = extensions;
  }

  /**
   * @return the context of the extended type
   * @throws IteraQl2Exception
   *           (20001) if the metamodel has no such type
   */
  public TypeCompilationContext compile(RMetamodel metamodel, DynamicMetamodel dynamicMetamodel) {
    RStructuredTypeExpression type = metamodel.findStructuredTypeByPersistentName(name);
    if (type == null) {
      throw new IteraQl2Exception(20001, "The metamodel has no type " + name + ".");
    }
    TypeCompilationContext context = TypeCompilationContext.create(metamodel, dynamicMetamodel, type);
    for (Extension extension : extensions) {
      context = extension.compileType(context);
    }
    return context;
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder(name);
    for (Extension extension : extensions) {
      result.append(extension);
    }
    return result.toString();
  }
}
