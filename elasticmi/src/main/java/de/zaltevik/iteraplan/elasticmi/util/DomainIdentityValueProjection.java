package de.zaltevik.iteraplan.elasticmi.util;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;

import java.util.Collections;
import java.util.List;

/**
 * The text that identifies an object of a type in the domain: the values of the type's defining features, in the order
 * of {@link RStructuredTypeExpression#getDefiningFeatures()}, separated by "; ". Values of a defining relationship end are
 * the identity texts of the linked objects. Several values of one feature are sorted and separated by ", ".
 */
public class DomainIdentityValueProjection implements Function<ObjectExpression, String> {

  private final RStructuredTypeExpression type;

  public DomainIdentityValueProjection(RStructuredTypeExpression type) {
    this.type = type;
  }

  @Override
  public String apply(ObjectExpression object) {
    List<String> parts = Lists.newArrayList();
    for (RFeatureExpression<?, ?> feature : type.getDefiningFeatures()) {
      parts.add(Joiner.on(", ").join(valuesOf(feature, object)));
    }
    return Joiner.on("; ").join(parts);
  }

  private static List<String> valuesOf(RFeatureExpression<?, ?> feature, ObjectExpression object) {
    List<String> values = Lists.newArrayList();
    if (feature instanceof RPropertyExpression) {
      RPropertyExpression property = (RPropertyExpression) feature;
      for (ValueExpression value : property.apply(object)) {
        values.add(property.getType().toString(value.getValue()));
      }
    }
    else if (feature instanceof RRelationshipEndExpression) {
      RRelationshipEndExpression end = (RRelationshipEndExpression) feature;
      for (ObjectExpression linked : end.apply(object)) {
        values.add(new DomainIdentityValueProjection(end.getType()).apply(linked));
      }
    }
    Collections.sort(values);
    return values;
  }
}
