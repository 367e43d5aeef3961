/*
 * Collects the settings of one property in fluent style. The defaults are a string value type,
 * cardinality 1..1, displayable and editable, and neither defining, unique nor temporal. build()
 * passes these settings unchanged into a new PojoRProperty, and and() returns to the owning
 * structured type configurer.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic.AtomicDataType;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.util.I18nString;

import java.util.Locale;

public class TestPojoRPropertyConfigurer {

  /**
   * Persistent name of the structured type that holds this property.
   */
  private final String persistentNameHolder;
  private final String persistentName;

  private final TestPojoRStructuredTypeConfigurer parentConfigurer;

  private RValueTypeExpression<?> valueType;
  private I18nString name;
  private I18nString abbreviation;
  /**
   * Abbreviation, description and plural name have no setter, so they stay empty.
   */
  private I18nString description;
  private I18nString pluralName;
  private int lowerBound;
  private int upperBound;
  private boolean defining;
  private boolean suitableForDisplay;
  private boolean unique;
  private boolean temporal;
  private boolean canEdit;

  TestPojoRPropertyConfigurer(String persistentName, String persistentNameHolder, TestPojoRStructuredTypeConfigurer parentConfigurer) {
    this.valueType = AtomicDataType.STRING.type();
    this.name = new I18nString();
    this.abbreviation = new I18nString();
    this.description = new I18nString();
    this.pluralName = new I18nString();
    this.lowerBound = 1;
    this.upperBound = 1;
    this.defining = false;
    this.suitableForDisplay = true;
    this.unique = false;
    this.temporal = false;
    this.canEdit = true;

    this.parentConfigurer = parentConfigurer;
    this.persistentName = persistentName;
    this.persistentNameHolder = persistentNameHolder;
  }

  /**
   * Lets subclasses use the property name, as the enum configurer does for its enumeration and
   * literals.
   */
  protected String getPersistentName() {
    return persistentName;
  }

  public TestPojoRPropertyConfigurer name(Locale locale, String name) {
    this.name.set(locale, name);
    return this;
  }

  /**
   * Package-private hook that lets subclasses replace the string default before build.
   */
  void setValueType(RValueTypeExpression<?> valueType) {
    this.valueType = valueType;
  }

  /**
   * The bounds are stored as given, with no check that lower is at most upper.
   */
  public TestPojoRPropertyConfigurer cardinality(int lowerBound, int upperBound) {
    this.lowerBound = lowerBound;
    this.upperBound = upperBound;
    return this;
  }

  public TestPojoRPropertyConfigurer defining() {
    defining = true;
    return this;
  }

  public TestPojoRPropertyConfigurer notSuitableForDisplay() {
    suitableForDisplay = false;
    return this;
  }

  public TestPojoRPropertyConfigurer unique() {
    unique = true;
    return this;
  }

  public TestPojoRPropertyConfigurer temporal() {
    temporal = true;
    return this;
  }

  public TestPojoRPropertyConfigurer cannotEdit() {
    canEdit = false;
    return this;
  }

  public TestPojoRStructuredTypeConfigurer and() {
    return parentConfigurer;
  }

  /**
   * The metamodel builder calls this for each property configurer. Each call creates a new
   * property from the current settings.
   */
  PojoRProperty build() {
    return new PojoRProperty(persistentNameHolder, persistentName, name, abbreviation, description, pluralName, lowerBound, upperBound, defining,
        suitableForDisplay, unique, temporal, valueType, canEdit);
  }
}
