package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RTypeExpression;
import de.zaltevik.iteraplan.elasticmi.util.I18nString;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

/**
 * Base for the types of a pojo metamodel. A type is serialized (in IteraQL) as its persistent name, and two types are
 * equal when they are of the same class and have the same persistent name, so a type and its copy in another pojo
 * metamodel are equal.
 * 
 * @param <T>
 *          the kind of model elements of the type
 */
abstract class PojoRTypeExpression<T> extends PojoRNamedExpression implements RTypeExpression<T> {
  private static final long serialVersionUID = -3404618532315541530L;

  PojoRTypeExpression(String persistentName, I18nString names, I18nString abbreviations, I18nString descriptions, I18nString pluralNames) {
    super(persistentName, names, abbreviations, descriptions, pluralNames);
  }

  @Override
  public String serialize(boolean inContext) {
    return getPersistentName();
  }

  @Override
  public boolean equals(Object obj) {
    return obj != null && getClass().equals(obj.getClass()) && NamedUtil.areSame(getPersistentName(), ((PojoRTypeExpression<?>) obj).getPersistentName());
  }

  @Override
  public int hashCode() {
    return NamedUtil.normalize(getPersistentName()).hashCode();
  }
}
