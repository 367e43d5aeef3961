/*
 * Configures a property whose value type is an ordinal enumeration built from the collected
 * literal configurers. All other property settings are inherited; only the value type is swapped
 * in at build time.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.util.I18nString;

import java.util.List;
import java.util.Locale;

public class TestPojoREnumPropertyConfigurer extends TestPojoRPropertyConfigurer {

  private List<TestPojoREnumerationLiteralConfigurer> literalConfigurers;
  private I18nString names;
  private I18nString abbreviations;
  private I18nString descriptions;
  private I18nString pluralNames;
  
  TestPojoREnumPropertyConfigurer(
      String persistentName, String persistentNameHolder, TestPojoRStructuredTypeConfigurer parentConfigurer) {
    super(persistentName, persistentNameHolder, parentConfigurer);
    literalConfigurers = Lists.newArrayList();
    names = new I18nString();
    abbreviations = new I18nString();
    descriptions = new I18nString();
    pluralNames = new I18nString();
  }

  /**
   * Names set here go to the enumeration type created in build, not to the property name kept by
   * the superclass.
   */
  @Override
  public TestPojoREnumPropertyConfigurer name(Locale locale, String name) {
    names.set(locale, name);
    return this;
  }
  
  /**
   * Literals keep the order of these calls. The property's persistent name becomes each literal's
   * holder name.
   */
  public TestPojoREnumerationLiteralConfigurer literal(String enumLiteralPersistentName) {
    TestPojoREnumerationLiteralConfigurer literalConfigurer = new TestPojoREnumerationLiteralConfigurer(enumLiteralPersistentName, getPersistentName(), this);
    literalConfigurers.add(literalConfigurer);
    return literalConfigurer;
  }
  
  /**
   * Each call builds a fresh enumeration named after the property and fills it with newly built
   * literals. It then sets that enumeration as the value type before the superclass builds the
   * property.
   */
  @Override
  PojoRProperty build() {
    PojoROrdinalEnumeration enumType = new PojoROrdinalEnumeration(getPersistentName(), names, abbreviations, descriptions, pluralNames);
    for (TestPojoREnumerationLiteralConfigurer literalConfigurer : literalConfigurers) {
      enumType.add(literalConfigurer.build());
    }
    setValueType(enumType);
    return super.build();
  }

}
