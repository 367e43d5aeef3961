/*
 * Describes a property of a structured type: its value type and its unique and temporal flags,
 * while reading and writing its values is handed to the object expressions. isTechnical checks the
 * persistent name against the leading predefined names, and serialize builds the property's path
 * form with or without its holder.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.ElasticMiConstants;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;
import de.zaltevik.iteraplan.elasticmi.util.I18nString;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

/**
 * A property of a structured type of a pojo metamodel; its values are kept by the objects of the model.
 */
class PojoRProperty extends PojoRFeature<RValueTypeExpression<?>, ValueExpression> implements RPropertyExpression {
  private static final long             serialVersionUID = -2521386389390838498L;

  /** The predefined properties the system keeps: id, lastModificationTime and lastModificationUser. */
  private static final int              TECHNICAL_COUNT  = 3;

  private final boolean                 unique;
  private final boolean                 temporal;
  private final RValueTypeExpression<?> type;

  /**
   * An editable property.
   */
  PojoRProperty(String persistentNameHolder, String persistentName, I18nString names, I18nString abbreviations, I18nString descriptions,
      I18nString pluralNames, int lowerBound, int upperBound, boolean defining, boolean suitableForDisplay, boolean unique, boolean temporal,
      RValueTypeExpression<?> type) {
    this(persistentNameHolder, persistentName, names, abbreviations, descriptions, pluralNames, lowerBound, upperBound, defining, suitableForDisplay,
        unique, temporal, type, true);
  }

  PojoRProperty(String persistentNameHolder, String persistentName, I18nString names, I18nString abbreviations, I18nString descriptions,
      I18nString pluralNames, int lowerBound, int upperBound, boolean defining, boolean suitableForDisplay, boolean unique, boolean temporal,
      RValueTypeExpression<?> type, boolean editable) {
    // The bounds, the defining and display flags and editable go to the shared feature base; only
    // the three property fields are kept here.
    super(persistentNameHolder, persistentName, names, abbreviations, descriptions, pluralNames, lowerBound, upperBound, defining, suitableForDisplay,
        editable);
    this.unique = unique;
    this.temporal = temporal;
    this.type = type;
  }

  @Override
  public RValueTypeExpression<?> getType() {
    return type;
  }

  @Override
  public boolean isUnique() {
    return unique;
  }

  @Override
  public boolean isTemporal() {
    return temporal;
  }

  /**
   * The first predefined properties (id, lastModificationTime, lastModificationUser) are kept by the system.
   */
  @Override
  public boolean isTechnical() {
    // Only the first TECHNICAL_COUNT entries of the predefined list are compared, so predefined
    // names after them count as not technical; NamedUtil.areSame decides the match, not
    // String.equals.
    for (String technical : ElasticMiConstants.PREDEFINED_PROPERTIES_PERSISTENT_NAMES.subList(0, TECHNICAL_COUNT)) {
      if (NamedUtil.areSame(technical, getPersistentName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * In context <code>@name</code>, else prefixed by the holder's persistent name.
   */
  @Override
  public String serialize(boolean inContext) {
    // For a property bar held by Foo this gives @bar in context and Foo@bar otherwise.
    return inContext ? "@" + getPersistentName() : getPersistentNameHolder() + "@" + getPersistentName(); //$NON-NLS-1$ //$NON-NLS-2$
  }

  @Override
  public ElasticValue<ValueExpression> apply(ObjectExpression objectExpression) {
    // The object holds the values; this property only serves as the key they are looked up by.
    return objectExpression.getValues(this);
  }

  @Override
  public void set(ElasticValue<ObjectExpression> objects, ElasticValue<ValueExpression> value) {
    // Writes the same value to each object the first argument yields, with one call per object.
    for (ObjectExpression objectExpression : objects) {
      objectExpression.setValue(this, value);
    }
  }
}
