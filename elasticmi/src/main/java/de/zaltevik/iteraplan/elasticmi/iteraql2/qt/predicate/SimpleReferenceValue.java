package de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException;
import de.zaltevik.iteraplan.elasticmi.iteraql2.IteraQl2Exception;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.TypeCompilationContext;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

/**
 * A value as written in the query (without its quotes), e.g. <code>1.5</code> or
 * <code>"two words"</code>.
 */
public class SimpleReferenceValue implements PredicateLeafReferenceValue {

  /** The texts that print without quotes: names joined by full stops, as the lexer reads them. */
  private static final String UNQUOTED = "[^\\s&@\"=!.>{(\\[<})\\];'/|]+(\\.[^\\s&@\"=!.>{(\\[<})\\];'/|]+)*";

  private final String        value;

  public SimpleReferenceValue(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  /**
   * The text is read as a value of the type (an enumeration literal by its persistent name).
   * 
   * @throws IteraQl2Exception
   *           (20005) if it is no value of the type
   */
  @Override
  public CompiledValue compile(TypeCompilationContext context, RValueTypeExpression<?> valueType) {
    try {
      return new Constant(ElasticValue.one(ValueExpression.create(valueType.fromObject(value))));
    } catch (ElasticMiException e) {
      throw new IteraQl2Exception(20005, "\"" + value + "\" is no value of the type " + valueType.getPersistentName() + ".");
    }
  }

  @Override
  public String toString() {
    if (value.matches(UNQUOTED)) {
      return value;
    }
    return value.indexOf('"') < 0 ? "\"" + value + "\"" : "'" + value + "'";
  }

  /**
   * The same value at every object.
   */
  private static final class Constant implements CompiledValue {

    private static final long                   serialVersionUID = 2863010045627719853L;

    private final ElasticValue<ValueExpression> constant;

    Constant(ElasticValue<ValueExpression> constant) {
      this.constant = constant;
    }

    @Override
    public ElasticValue<ValueExpression> apply(ObjectExpression objectExpression) {
      return constant;
    }
  }
}
