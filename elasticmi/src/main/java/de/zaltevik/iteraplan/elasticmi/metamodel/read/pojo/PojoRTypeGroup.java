/*
 * Holds the structured types of one type group in the order the metamodel adds them and answers
 * lookups on them. The metamodel appends types through add; callers read a snapshot list or search
 * by persistent name. Equality and hashing both go through NamedUtil on the persistent name alone,
 * so the group's types play no part in either.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RTypeGroup;
import de.zaltevik.iteraplan.elasticmi.util.I18nString;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.util.Collections;
import java.util.List;

/**
 * A type group of a pojo metamodel; it holds the structured types in the order they were added. Groups are equal by
 * persistent name.
 */
class PojoRTypeGroup extends PojoRNamedExpression implements RTypeGroup {
  private static final long               serialVersionUID = 2675950113858264465L;

  private final List<PojoRStructuredType> structuredTypes  = Lists.newArrayList();

  PojoRTypeGroup(String persistentName, I18nString names, I18nString abbreviations, I18nString descriptions, I18nString pluralNames) {
    super(persistentName, names, abbreviations, descriptions, pluralNames);
  }

  /**
   * Names are not checked here; {@link PojoRMetamodel#add(PojoRStructuredType, PojoRTypeGroup)} does.
   */
  void add(PojoRStructuredType structuredType) {
    structuredTypes.add(structuredType);
  }

  @Override
  public List<RStructuredTypeExpression> getStructuredTypes() {
    // The list is copied before wrapping, so types added later do not appear in a list already
    // returned.
    return Collections.<RStructuredTypeExpression> unmodifiableList(Lists.newArrayList(structuredTypes));
  }

  @Override
  public PojoRStructuredType findStructuredTypeByPersistentName(String persistentName) {
    // Linear search in insertion order; the first type whose name NamedUtil.areSame accepts is
    // returned, null when none is.
    for (PojoRStructuredType type : structuredTypes) {
      if (NamedUtil.areSame(type.getPersistentName(), persistentName)) {
        return type;
      }
    }
    return null;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof PojoRTypeGroup && NamedUtil.areSame(getPersistentName(), ((PojoRTypeGroup) obj).getPersistentName());
  }

  @Override
  public int hashCode() {
    // The hash is taken from the normalized name, the same form NamedUtil uses when comparing
    // names.
    return NamedUtil.normalize(getPersistentName()).hashCode();
  }

  @Override
  public String toString() {
    return getPersistentName() + "{" + RTypeGroup.class.getSimpleName() + "}"; //$NON-NLS-1$ //$NON-NLS-2$
  }
}
