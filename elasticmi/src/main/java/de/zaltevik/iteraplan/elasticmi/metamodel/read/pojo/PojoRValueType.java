package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeHelper;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;
import de.zaltevik.iteraplan.elasticmi.util.I18nString;

/**
 * An {@link RValueTypeExpression} that is implemented as a POJO.
 *
 * @param <V> value type
 */
abstract class PojoRValueType<V> extends PojoRTypeExpression<ValueExpression> implements RValueTypeExpression<V> {
  private static final long serialVersionUID = 5699341670231464998L;

  /**
   * Constructor.
   *
   * @param persistentName
   *          see {@link #getPersistentName()}
   * @param names
   *          see {@link #getName()}
   * @param abbreviations
   *          see {@link #getAbbreviation()}
   * @param descriptions
   *          see {@link #getDescription()}
   * @param pluralNames
   *          see {@link #getPluralName()}
   */
  PojoRValueType(String persistentName, I18nString names, I18nString abbreviations, I18nString descriptions, I18nString pluralNames) {
    super(persistentName, names, abbreviations, descriptions, pluralNames);
  }

  @Override
  public int compareTo(ValueTypeExpression<V> o) {
    return ValueTypeHelper.compare(this, o);
  }

  @Override
  public String toString() {
    // For example, "size{RValueTypeExpression}" for persistent name "size".
    return getPersistentName() + "{" + RValueTypeExpression.class.getSimpleName() + "}"; //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Only single values can be compared. If either value is empty or has several entries, this
   * throws IllegalArgumentException instead of returning false. Two single values are equivalent
   * when their equals() agrees.
   */
  @Override
  public final boolean areDomainEquivalent(ElasticValue<ValueExpression> o1, ElasticValue<ValueExpression> o2) {
    if (o1.isOne() && o2.isOne()) {
      return o1.getOne().equals(o2.getOne());
    } else {
      throw new IllegalArgumentException("multiplicity of values to be checked for domain equivalence must be exactly one");
    }
  }
}
