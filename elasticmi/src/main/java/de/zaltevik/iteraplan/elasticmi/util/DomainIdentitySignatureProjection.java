package de.zaltevik.iteraplan.elasticmi.util;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;

import java.util.List;

/**
 * Names the parts of a type's domain identity (see {@link DomainIdentityValueProjection}): the persistent names of its
 * defining features, separated by "; ".
 */
public enum DomainIdentitySignatureProjection implements Function<RStructuredTypeExpression, String> {

  INSTANCE;

  @Override
  public String apply(RStructuredTypeExpression type) {
    List<String> names = Lists.newArrayList();
    for (RFeatureExpression<?, ?> feature : type.getDefiningFeatures()) {
      names.add(feature.getPersistentName());
    }
    return Joiner.on("; ").join(names);
  }
}
