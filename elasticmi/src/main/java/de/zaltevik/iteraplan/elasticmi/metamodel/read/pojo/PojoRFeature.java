package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RTypeExpression;
import de.zaltevik.iteraplan.elasticmi.util.I18nString;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

/**
 * Base for the features of the structured types of a pojo metamodel. A feature knows its holder only by persistent
 * name; two features are equal when they are of the same class and have the same holder and persistent names.
 * 
 * @param <T>
 *          the type of the feature's values
 * @param <V>
 *          the kind of the feature's values
 */
abstract class PojoRFeature<T extends RTypeExpression<?>, V> extends PojoRNamedExpression implements RFeatureExpression<T, V> {
  private static final long serialVersionUID = 3190848957226419216L;

  private final String      persistentNameHolder;
  private final int         lowerBound;
  private final int         upperBound;
  private final boolean     defining;
  private final boolean     suitableForDisplay;
  private final boolean     editable;

  PojoRFeature(String persistentNameHolder, String persistentName, I18nString names, I18nString abbreviations, I18nString descriptions,
      I18nString pluralNames, int lowerBound, int upperBound, boolean defining, boolean suitableForDisplay, boolean editable) {
    super(persistentName, names, abbreviations, descriptions, pluralNames);
    this.persistentNameHolder = persistentNameHolder;
    this.lowerBound = lowerBound;
    this.upperBound = upperBound;
    this.defining = defining;
    this.suitableForDisplay = suitableForDisplay;
    this.editable = editable;
  }

  /**
   * @return the persistent name of the structured type holding this feature
   */
  String getPersistentNameHolder() {
    return persistentNameHolder;
  }

  @Override
  public int getLowerBound() {
    return lowerBound;
  }

  @Override
  public int getUpperBound() {
    return upperBound;
  }

  @Override
  public boolean isDefining() {
    return defining;
  }

  @Override
  public boolean isSuitableForDisplay() {
    return suitableForDisplay;
  }

  @Override
  public boolean isEditable() {
    return editable;
  }

  /**
   * The features of a pojo metamodel are stored in models, never derived.
   */
  @Override
  public boolean isCanonic() {
    return true;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null || !getClass().equals(obj.getClass())) {
      return false;
    }
    PojoRFeature<?, ?> other = (PojoRFeature<?, ?>) obj;
    return NamedUtil.areSame(persistentNameHolder, other.persistentNameHolder) && NamedUtil.areSame(getPersistentName(), other.getPersistentName());
  }

  @Override
  public int hashCode() {
    return NamedUtil.normalize(persistentNameHolder).hashCode() * 31 + NamedUtil.normalize(getPersistentName()).hashCode();
  }

  @Override
  public String toString() {
    return persistentNameHolder + serialize(true);
  }
}
