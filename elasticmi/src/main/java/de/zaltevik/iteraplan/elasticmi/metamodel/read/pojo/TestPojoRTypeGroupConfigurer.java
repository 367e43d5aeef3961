/*
 * Gathers a type group's persistent name and localized names through chained calls and builds a
 * PojoRTypeGroup from them. and() returns to the parent metamodel builder.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import de.zaltevik.iteraplan.elasticmi.util.I18nString;

import java.util.Locale;

public class TestPojoRTypeGroupConfigurer {

   private final String                 persistentName;
   private final TestPojoRMetamodelBuilder parentBuilder;

   /**
    * Only names can be set here. The abbreviations, descriptions and plural names are passed to
    * build as they were constructed.
    */
   private I18nString                                names               = new I18nString();
   private I18nString                                abbreviations       = new I18nString();
   private I18nString                                descriptions        = new I18nString();
   private I18nString                                pluralNames         = new I18nString();

   TestPojoRTypeGroupConfigurer(String persistentName, TestPojoRMetamodelBuilder parentBuilder) {
      this.persistentName = persistentName;
      this.parentBuilder = parentBuilder;
   }

   public TestPojoRTypeGroupConfigurer name(Locale locale, String name) {
      this.names.set(locale, name);
      return this;
   }

   public TestPojoRMetamodelBuilder and() {
      return this.parentBuilder;
   }

   PojoRTypeGroup build() {
      return new PojoRTypeGroup(this.persistentName, this.names, this.abbreviations, this.descriptions, this.pluralNames);
   }

}
