/*
 * Collects the settings of one structured type through chained calls and turns them into a
 * PojoRStructuredType when build is called. A TestPojoRMetamodelBuilder creates it with the type's
 * persistent name and type-group name. Callers then set the kind, localized names, permissions and
 * properties. Property methods return the new property configurer, which keeps this configurer as
 * its parent, so its settings can be chained. and() hands control back to the metamodel builder.
 * build uses only the type-level fields, while the property configurers and the type-group name
 * are read through the package-private getters.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic.AtomicDataType;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.util.I18nString;

import java.util.List;
import java.util.Locale;

public class TestPojoRStructuredTypeConfigurer {

   /**
    * Returned by and(), so a chain can move on from this type to the rest of the metamodel.
    */
   private final TestPojoRMetamodelBuilder           parentBuilder;

   /**
    * Property configurers in the order they were added, with no check for duplicate names.
    * getPropertyConfigurers returns this same list, so changes made through it affect this
    * configurer.
    */
   private List<TestPojoRPropertyConfigurer>         propertyConfigurers = Lists.newArrayList();

   private final String                              persistentName;
   private final String                              typeGroupPersistentName;
   /**
    * No method here assigns the base type, so build always passes null.
    */
   private PojoRStructuredType                       baseType            = null;
   /**
    * Starts as CLASS. Only relationshipType changes it, and nothing here switches it back.
    */
   private RStructuredTypeExpression.OriginalWType   type                = RStructuredTypeExpression.OriginalWType.CLASS;

   /**
    * Only names has a setter here. The other three I18nString fields reach build as they were
    * constructed.
    */
   private I18nString                                names               = new I18nString();
   private I18nString                                abbreviations       = new I18nString();
   private I18nString                                descriptions        = new I18nString();
   private I18nString                                pluralNames         = new I18nString();

   /**
    * All three permissions start as true and are changed only together, through may.
    */
   private boolean                                   canEdit             = true;
   private boolean                                   canCreate           = true;
   private boolean                                   canDelete           = true;

   TestPojoRStructuredTypeConfigurer(String persistentName, String typeGroupPersistentName, TestPojoRMetamodelBuilder parentBuilder) {
      this.persistentName = persistentName;
      this.typeGroupPersistentName = typeGroupPersistentName;
      this.parentBuilder = parentBuilder;
   }

   public TestPojoRStructuredTypeConfigurer relationshipType() {
      this.type = RStructuredTypeExpression.OriginalWType.RELATIONSHIP;
      return this;
   }

   public TestPojoRStructuredTypeConfigurer name(Locale locale, String name) {
      this.names.set(locale, name);
      return this;
   }

   /**
    * The parameters come in the order create, edit, delete, which differs from the order of the
    * assignments. For example, may(false, true, true) forbids creating but still allows editing
    * and deleting.
    */
   public TestPojoRStructuredTypeConfigurer may(boolean create, boolean edit, boolean delete) {
      this.canEdit = edit;
      this.canCreate = create;
      this.canDelete = delete;
      return this;
   }

   /**
    * Adds an integer "id" property marked unique, then a string "name" property marked defining
    * and unique, both owned by this type's persistent name. Calling it twice adds both properties
    * again. Unlike the other property methods it returns this configurer, not a property
    * configurer.
    */
   public TestPojoRStructuredTypeConfigurer withNameAndIdProperties() {
      TestPojoRPropertyConfigurer propertyConfigurerForId = new TestPojoRPropertyConfigurer("id", this.persistentName, this);
      propertyConfigurerForId.setValueType(AtomicDataType.INTEGER.type());
      propertyConfigurerForId.unique();
      this.propertyConfigurers.add(propertyConfigurerForId);

      TestPojoRPropertyConfigurer propertyConfigurerForName = new TestPojoRPropertyConfigurer("name", this.persistentName, this);
      propertyConfigurerForName.setValueType(AtomicDataType.STRING.type());
      propertyConfigurerForName.defining().unique();
      this.propertyConfigurers.add(propertyConfigurerForName);
      return this;
   }

   /**
    * A property added without a kind becomes a string property.
    */
   public TestPojoRPropertyConfigurer withProperty(String propPersistentName) {
      return withStringProperty(propPersistentName);
   }

   /**
    * Like the other typed property methods, this fixes the atomic value type, records the property
    * under this type's persistent name, and returns the new configurer for further settings.
    */
   public TestPojoRPropertyConfigurer withStringProperty(String propPersistentName) {
      TestPojoRPropertyConfigurer propertyConfigurer = new TestPojoRPropertyConfigurer(propPersistentName, this.persistentName, this);
      propertyConfigurer.setValueType(AtomicDataType.STRING.type());
      this.propertyConfigurers.add(propertyConfigurer);
      return propertyConfigurer;
   }

   public TestPojoRPropertyConfigurer withDecimalProperty(String propPersistentName) {
      TestPojoRPropertyConfigurer propertyConfigurer = new TestPojoRPropertyConfigurer(propPersistentName, this.persistentName, this);
      propertyConfigurer.setValueType(AtomicDataType.DECIMAL.type());
      this.propertyConfigurers.add(propertyConfigurer);
      return propertyConfigurer;
   }

   public TestPojoRPropertyConfigurer withBooleanProperty(String propPersistentName) {
      TestPojoRPropertyConfigurer propertyConfigurer = new TestPojoRPropertyConfigurer(propPersistentName, this.persistentName, this);
      propertyConfigurer.setValueType(AtomicDataType.BOOLEAN.type());
      this.propertyConfigurers.add(propertyConfigurer);
      return propertyConfigurer;
   }

   public TestPojoRPropertyConfigurer withDateProperty(String propPersistentName) {
      TestPojoRPropertyConfigurer propertyConfigurer = new TestPojoRPropertyConfigurer(propPersistentName, this.persistentName, this);
      propertyConfigurer.setValueType(AtomicDataType.DATE.type());
      this.propertyConfigurers.add(propertyConfigurer);
      return propertyConfigurer;
   }

   public TestPojoRPropertyConfigurer withIntegerProperty(String propPersistentName) {
      TestPojoRPropertyConfigurer propertyConfigurer = new TestPojoRPropertyConfigurer(propPersistentName, this.persistentName, this);
      propertyConfigurer.setValueType(AtomicDataType.INTEGER.type());
      this.propertyConfigurers.add(propertyConfigurer);
      return propertyConfigurer;
   }

   /**
    * No value type is set here, unlike in the atomic property methods. The enum configurer is
    * stored in the same list, so it is a TestPojoRPropertyConfigurer subtype.
    */
   public TestPojoREnumPropertyConfigurer withEnumProperty(String propPersistentName) {
      TestPojoREnumPropertyConfigurer enumPropertyConfigurer = new TestPojoREnumPropertyConfigurer(propPersistentName, this.persistentName, this);
      this.propertyConfigurers.add(enumPropertyConfigurer);
      return enumPropertyConfigurer;
   }

   public TestPojoRMetamodelBuilder and() {
      return this.parentBuilder;
   }

   String getTypeGroupPersistentName() {
      return this.typeGroupPersistentName;
   }

   List<TestPojoRPropertyConfigurer> getPropertyConfigurers() {
      return this.propertyConfigurers;
   }

   /**
    * Creates a new PojoRStructuredType from the current field values on each call. Properties and
    * the type group are not part of it.
    */
   PojoRStructuredType build() {
      return new PojoRStructuredType(this.baseType,
         this.type,
         this.persistentName,
         this.names,
         this.abbreviations,
         this.descriptions,
         this.pluralNames,
         this.canEdit,
         this.canCreate,
         this.canDelete);
   }

}
