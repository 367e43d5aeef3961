package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic;

import com.google.common.collect.ImmutableList;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.AtomicDataTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RAtomicDataTypeExpression;

import java.util.List;

/**
 * The built-in atomic data types, one instance each, shared by all metamodels.
 */
public enum AtomicDataType {

  BOOLEAN(new BooleanAtomicDataType()),
  DATE(new DateAtomicDataType()),
  DATE_TIME(new DateTimeAtomicDataType()),
  DECIMAL(new DecimalAtomicDataType()),
  DURATION(new DurationAtomicDataType()),
  EMAIL(new EmailAtomicDataType()),
  GEO(new GeoAtomicDataType()),
  INTEGER(new IntegerAtomicDataType()),
  RICH_TEXT(new RichTextAtomicDataType()),
  STRING(new StringAtomicDataType());

  private final AtomicNominalValueType<?> type;

  private AtomicDataType(AtomicNominalValueType<?> type) {
    this.type = type;
  }

  /**
   * The type is both a read and a write value type; the caller's target type chooses the view.
   * 
   * @return the instance of this atomic data type
   */
  @SuppressWarnings("unchecked")
  public <T extends RAtomicDataTypeExpression<?>> T type() {
    return (T) type;
  }

  /**
   * @return the instances of all atomic data types, in the order of this enum
   */
  public static List<AtomicDataTypeExpression<?>> allTypes() {
    ImmutableList.Builder<AtomicDataTypeExpression<?>> types = ImmutableList.builder();
    for (AtomicDataType adt : values()) {
      types.add(adt.type);
    }
    return types.build();
  }
}
