/*
 * Collects the persistent name and localized names of one enumeration literal. and() returns to
 * the enum property configurer, so a chain can define further literals or go on with the property.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import de.zaltevik.iteraplan.elasticmi.util.I18nString;

import java.util.Locale;

public class TestPojoREnumerationLiteralConfigurer {
  
  /**
   * Persistent name of the enum property that owns this literal.
   */
  private final String persistentNameHolder;
  private final String persistentName;

  private final TestPojoREnumPropertyConfigurer parentConfigurer;
  
  /**
   * Only names can be set here; abbreviations, descriptions and plural names stay empty.
   */
  private I18nString names;
  private I18nString abbreviations;
  private I18nString descriptions;
  private I18nString pluralNames;

  TestPojoREnumerationLiteralConfigurer(String enumLiteralPersistentName, String persistentNameHolder, TestPojoREnumPropertyConfigurer parentConfigurer) {
    this.names = new I18nString();
    this.abbreviations = new I18nString();
    this.descriptions = new I18nString();
    this.pluralNames = new I18nString();
    this.persistentName = enumLiteralPersistentName;
    this.persistentNameHolder = persistentNameHolder;
    this.parentConfigurer = parentConfigurer;
  }
  
  public TestPojoREnumerationLiteralConfigurer name(Locale locale, String name) {
    names.set(locale, name);
    return this;
  }
  
  public TestPojoREnumPropertyConfigurer and() {
    return parentConfigurer;
  }

  PojoREnumerationLiteral build() {
    return new PojoREnumerationLiteral(persistentNameHolder, persistentName, names, abbreviations, descriptions, pluralNames, null);
  }
}
