package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.NominalScaleValueType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeHelper;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation.TypeOfOperator;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.ValueTypeImpl;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RAtomicDataTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNamedExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WSimpleAtomicDataTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Collection;
import java.util.Set;

/**
 * Base of the built-in atomic data types. Each is both a write and a read value type, shared by all metamodels. Values can
 * be told equal or not; the subclasses for ordered values add more.
 * 
 * @param <V>
 *          the Java type of the values
 */
public abstract class AtomicNominalValueType<V> extends ValueTypeImpl<V>
    implements WSimpleAtomicDataTypeExpression<V>, RAtomicDataTypeExpression<V>, NominalScaleValueType<V> {

  private static final long serialVersionUID = -4470127930118813434L;

  private final Class<V>    encapsulatedType;
  private final boolean     decoratable;

  protected AtomicNominalValueType(Class<V> encapsulatedType, String persistentName, boolean decoratable) {
    super(persistentName);
    this.encapsulatedType = encapsulatedType;
    this.decoratable = decoratable;
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  @Override
  public Class getEncapsulatedType() {
    return encapsulatedType;
  }

  @Override
  public boolean isDecoratable() {
    return decoratable;
  }

  @Override
  public boolean isDecorated() {
    return false;
  }

  @Override
  public boolean isAbstract() {
    return false;
  }

  @Override
  public Class<? extends WNamedExpression> getMetaType() {
    return WSimpleAtomicDataTypeExpression.class;
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = ".modi", messageKeyIdentifier = "modi", type = TypeOfOperator.AGGREGATION, needsBracketing = true)
  public Set<V> modi(Collection<V> values) {
    return ValueTypeHelper.modi(values);
  }

  /**
   * Two values denote the same thing when the type's "=" holds for them.
   */
  @Override
  public boolean areDomainEquivalent(ElasticValue<ValueExpression> value0, ElasticValue<ValueExpression> value1) {
    return areEquals(value0, value1);
  }

  @Override
  public String serialize(boolean inContext) {
    return getPersistentName();
  }
}
