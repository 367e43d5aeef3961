package de.zaltevik.iteraplan.elasticmi.io.mapper.metamodel.emf;

import com.google.common.collect.Maps;

import de.zaltevik.iteraplan.common.util.SupportedLanguagesHelper;
import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.AtomicDataTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.base.DateInterval;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic.AtomicDataType;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureGroup;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureGroup.FragmentKind;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNamedExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNominalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression.OriginalWType;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNamedExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WTypeGroup;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WValueTypeExpression;

import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.ExtendedMetaData;
import org.springframework.util.StringUtils;

/**
 * Utility class for mapping metamodel expressions to and from their Ecore representations.
 */
public final class EPackageMappingUtil {

   /**
    * Type discriminators and feature flags are stored under this source. Names, descriptions and
    * abbreviations go under ExtendedMetaData.ANNOTATION_URI instead.
    */
   public static final String METAMODELANNOTATIONURI          = "urn:metamodelAnnotation";

   // properties of the metamodel itself

   public static final String BUILD_VERSION                   = "iteraplanVersion";
   public static final String TIMESTAMP                       = "timestamp";

   // properties of EClasses and EDataTypes

   public static final String DESCRIPTIONKEY                  = "description";
   public static final String ABBREVIATIONKEY                 = "abbreviation";
   public static final String TYPEDISCRIMINATOR               = "type";
   public static final String ESCAPEDNAMEKEY                  = "name";
   public static final String RELATIONSHIPTYPENAME            = "relationshipName";
   public static final String DECORATIONKEY                   = "decorationValue";
   public static final String BASETYPEKEY                     = "decorationBaseType";
   public static final String DEFININGENDKEY                  = "definingRelationshipEnd";

   public static final String ACYCLIC                         = "isAcyclic";
   public static final String TYPEITEMRELEND                  = "isTypeItemEnd";
   public static final String UNIQUE_PROPERTY                 = "isUnique";
   public static final String DATA_TYPE                       = "dataType";

   // properties of individual literals of EEnums

   public static final String LITERAL_NOT_SPECIFIED           = "~~not_specified~~";
   /** features marked as technical are annotated with <code>isTechnical = true</code> */
   private static final String TECHNICAL_FEATURE_KEY          = "isTechnical";
   /** features marked as hidden are annotated with <code>suitableForDisplay = false</code> */
   private static final String DISPLAYABLE_FEATURE_KEY        = "suitableForDisplay";
   /** annotation key for the default color */
   public static final String COLOR_KEY                       = "default_color";

   // discriminators for possible type expressions

   public static final String RELATIONSHIPTYPEDISCRIMINATOR   = "RelationshipType";
   public static final String ORDINALENUMERATIONDISCRIMINATOR = "Ordinal";
   public static final String MIXINTYPEDISCRIMINATOR          = "Mixin";
   public static final String PHASETYPEDISCRIMINATOR          = "Phase";
   public static final String ROLETYPEDISCRIMINATOR           = "Role";
   public static final String ASSOCIATEDCLASSEXPRESSIONKEY    = "belongsTo";

   // properties for features
   public static final String MIXINSOURCEKEY                  = "origin";
   public static final String TEMPORALPROPERTY_KEY            = "timeSeries";

   // marker constants

   public static final String MAP_PREFIX                      = "To";
   public static final String MAP_POSTFIX                     = "Map";
   public static final String KEY_ATTRIBUTE                   = "key";
   public static final String VALUE_ATTRIBUTE                 = "value";

   public static final String CONTENTS_EREFERENCE             = "contents";
   public static final String CONTAINER_ECLASS                = "Container";

   public static final String DATE_INTERVAL_ALIAS             = "de.zaltevik.iteraplan.model.RuntimePeriod";

   /**
    * Several atomic types map to the same Ecore type: DATE and DATE_TIME to EDate, and EMAIL, GEO,
    * RICH_TEXT and STRING to EString. The map therefore cannot be inverted uniquely.
    */
   public static final Map<AtomicDataTypeExpression<?>, EDataType> ATOMIC_DATA_TYPES = initTypeMappings();

   private static final Map<AtomicDataTypeExpression<?>, EDataType> initTypeMappings() {
      Map<AtomicDataTypeExpression<?>, EDataType> map = Maps.newHashMap();
      map.put(AtomicDataType.BOOLEAN.type(), EcorePackage.eINSTANCE.getEBooleanObject());
      map.put(AtomicDataType.DATE.type(), EcorePackage.eINSTANCE.getEDate());
      map.put(AtomicDataType.DATE_TIME.type(), EcorePackage.eINSTANCE.getEDate());
      map.put(AtomicDataType.DECIMAL.type(), EcorePackage.eINSTANCE.getEBigDecimal());
      map.put(AtomicDataType.EMAIL.type(), EcorePackage.eINSTANCE.getEString());
      map.put(AtomicDataType.GEO.type(), EcorePackage.eINSTANCE.getEString());
      map.put(AtomicDataType.INTEGER.type(), EcorePackage.eINSTANCE.getEBigInteger());
      map.put(AtomicDataType.RICH_TEXT.type(), EcorePackage.eINSTANCE.getEString());
      map.put(AtomicDataType.STRING.type(), EcorePackage.eINSTANCE.getEString());
      return map;
   }

   /** Hidden constructor, this class is purely static. */
   private EPackageMappingUtil() {}

   /**
    * Extracts the corresponding EClass for the provided RStructuredType.
    * The lookup is performed by persistent name.
    * @param ePackage the EPackage to search for a corresponding EClass
    * @param structuredType the RStructuredType for which a corresponding EClass is searched
    * @return the EClass in the provided EPackage described by the RStructuredType
    */
   public static EClass getEClass(EPackage ePackage, RStructuredTypeExpression structuredType) {
      for (EClassifier candidate : ePackage.getEClassifiers()) {
         // Only EClasses are considered, compared by unescaped persistent name. A data type with
         // the same name is skipped.
         if (EClass.class.isInstance(candidate) && structuredType.getPersistentName().equals(getPersistentName(candidate))) {
            return (EClass) candidate;
         }
      }
      // This method never returns null. A missing class raises an ElasticMiException.
      throw new ElasticMiException(4, new IllegalArgumentException("Could not find EClass for RStructuredType '"
            + structuredType + "'"));
   }

   /**
    * helper method, extracts the first found type group, or adds a default one
    * @param metamodel the metamodel from which to extract of add the default type group
    * @return the first <code>WTypeGroup</code> of the <code>metamodel</code> parameter,
    * otherwise a newly created {@link de.zaltevik.iteraplan.elasticmi.metamodel.write.WTypeGroup} with the default name
    */
   protected static WTypeGroup typeGroup(WMetamodel metamodel) {
      // This may change the metamodel by adding a "default" group the first time it is called.
      if (metamodel.getTypeGroups().isEmpty()) {
         metamodel.createTypeGroup("default");
      }
      return metamodel.getTypeGroups().get(0);
   }

   /**
    * Marks, whether the given EReference is defining.
    *
    * @param eFeature
    *           the EReference
    */
   protected static void annotateDefiningEnd(EStructuralFeature eFeature) {
      EcoreUtil.setAnnotation(eFeature, METAMODELANNOTATIONURI, DEFININGENDKEY, Boolean.toString(true));
   }

   /**
    * returns whether the end is defining
    * @param eFeature the feature
    * @return whether the end is defining
    */
   protected static boolean isDefining(EStructuralFeature eFeature) {
      // Flags are stored as the strings "true" or "false". A missing or different value counts as
      // not set.
      return Boolean.toString(true).equals(EcoreUtil.getAnnotation(eFeature, METAMODELANNOTATIONURI, DEFININGENDKEY));
   }

   protected static void annotateHiddenFeature(EStructuralFeature eFeature) {
      EcoreUtil.setAnnotation(eFeature, METAMODELANNOTATIONURI, DISPLAYABLE_FEATURE_KEY, Boolean.toString(false));
   }

   protected static boolean isHidden(EStructuralFeature eFeature) {
      // Only an explicit "false" hides a feature. Without the annotation, the feature counts as
      // displayable.
      return Boolean.toString(false).equals(EcoreUtil.getAnnotation(eFeature, METAMODELANNOTATIONURI, DISPLAYABLE_FEATURE_KEY));
   }

   protected static void annotateTechnicalFeature(EStructuralFeature eFeature) {
      EcoreUtil.setAnnotation(eFeature, METAMODELANNOTATIONURI, TECHNICAL_FEATURE_KEY, Boolean.toString(true));
   }

   protected static boolean isTechnical(EStructuralFeature eFeature) {
      return Boolean.toString(true).equals(EcoreUtil.getAnnotation(eFeature, METAMODELANNOTATIONURI, TECHNICAL_FEATURE_KEY));
   }

   /**
    * Returns whether the given EClass represents a relationship.
    * @param eClass the EClass to test
    * @return whether the given EClass represents a relationship
    */
   protected static boolean isRelationshipType(EClassifier eClass) {
      return RELATIONSHIPTYPEDISCRIMINATOR.equals(getTypeDiscriminator(eClass));
   }

   /**
    * Returns whether the given EClass represents an actual class expression.
    * This means, there is neither a relationship discriminator, nor a phase discriminator etc.
    * @param eClass the EClass to test
    * @return whether the given EClass represents an actual class expression
    */
   protected static boolean isClassExpression(EClassifier eClass) {
      // Only EClasses without a discriminator, or with a whitespace-only one, qualify. EDataTypes
      // and EEnums never do, and neither do mixins.
      if (eClass instanceof EClass) {
         String typeDiscriminator = getTypeDiscriminator(eClass);
         return (typeDiscriminator == null) || StringUtils.trimAllWhitespace(typeDiscriminator).isEmpty();
      }
      return false;
   }

   /**
    * Returns whether the given EClass represents a phase expression.
    * @param eClass the EClass to test
    * @return whether the given EClass represents a phase expression
    */
   protected static boolean isPhaseExpression(EClassifier eClass) {
      return PHASETYPEDISCRIMINATOR.equals(getTypeDiscriminator(eClass));
   }

   /**
    * Returns whether the given EClass represents a role expression.
    * @param eClass the EClass to test
    * @return whether the given EClass represents a role expression
    */
   protected static boolean isRoleExpression(EClassifier eClass) {
      return ROLETYPEDISCRIMINATOR.equals(getTypeDiscriminator(eClass));
   }

   /**
    * Marks whether the given EReference is acyclic.
    *
    * @param end0
    *           end0 of the relationship
    * @param end1
    *           end1 of the relationship
    */
   protected static void annotateAcyclicRelationship(EReference end0, EReference end1) {
      // The flag goes on end0 if its upper bound is 1, otherwise on end1. isAcyclic() must choose
      // the end by the same rule to find it.
      if (end0.getUpperBound() == 1) {
         EcoreUtil.setAnnotation(end0, METAMODELANNOTATIONURI, ACYCLIC, Boolean.toString(true));
      } else {
         EcoreUtil.setAnnotation(end1, METAMODELANNOTATIONURI, ACYCLIC, Boolean.toString(true));
      }
   }

   /**
    * returns whether the given EReference is acyclic.
    * @param ref one end of the reference
    * @param opp opposite end of the other reference
    *
    * @return whether the given EReference is acyclic
    */
   protected static boolean isAcyclic(EReference ref, EReference opp) {
      // This mirrors annotateAcyclicRelationship: when ref is single-valued the flag sits on ref,
      // otherwise on its opposite.
      if (ref.getUpperBound() == 1) {
         return Boolean.toString(true).equals(EcoreUtil.getAnnotation(ref, METAMODELANNOTATIONURI, ACYCLIC));
      } else {
         return Boolean.toString(true).equals(EcoreUtil.getAnnotation(opp, METAMODELANNOTATIONURI, ACYCLIC));
      }
   }

   /**
    * Marks the reference as a hook to an ExpressionTypebase.<br>
    * This means that a link between an instance of an RExpression and an instance of an iteraplan type is created.
    *
    * @param end0
    *           one end of the relationship
    */
   protected static void annotateTypeItemRelationship(EReference end0) {
      EcoreUtil.setAnnotation(end0, METAMODELANNOTATIONURI, TYPEITEMRELEND, Boolean.toString(true));
   }

   /**
    * annotate a feature with the name of its mixin source, if any
    * @param eStructuralFeature the feature
    * @param mixinPersistentName the name of the mixin provider
    */
   protected static void annotateMixinFeature(EStructuralFeature eStructuralFeature, String mixinPersistentName) {
      EcoreUtil.setAnnotation(eStructuralFeature, METAMODELANNOTATIONURI, MIXINSOURCEKEY, mixinPersistentName);
   }

   /**
    * marks an EAttribute as being a temporal property (e.g. time series), storing a given value for multiple points or periods in time
    *
    * @param eReference
    *           the EReference that represents the property
    */
   protected static void annotateTemporalProperty(EStructuralFeature eReference) {
      EcoreUtil.setAnnotation(eReference, METAMODELANNOTATIONURI, TEMPORALPROPERTY_KEY, Boolean.toString(true));
   }

   /**
    * annotates the feature itself with the name of the datatype expression
    * @param eStructuralFeature the feature to annotate
    * @param valueType the datatype expression
    */
   protected static void annotateDataType(EStructuralFeature eStructuralFeature, ValueTypeExpression<?> valueType) {
      EcoreUtil.setAnnotation(eStructuralFeature, METAMODELANNOTATIONURI, DATA_TYPE, valueType.getPersistentName());
   }

   /**
    * looks up the datatype of the given EStructural feature
    * @param eFeature the feature to probe for the datatype annotation
    * @return the datatype annotation, or null if none is set
    */
   protected static String getDataTypeAnnotation(EStructuralFeature eFeature) {
      return EcoreUtil.getAnnotation(eFeature, METAMODELANNOTATIONURI, DATA_TYPE);
   }

   /**
    * Writes the relevant type of the passed {@link RStructuredTypeExpression} as an EClass annotation to
    * the passed {@link EClass}.
    * @param eClass the EClass to anotate
    * @param structuredType the RStructuredType from which the type is determined for annotation
    */
   protected static void annotateEClass(EClass eClass, RStructuredTypeExpression structuredType) {
      // A null structured type is written as a mixin. Types whose original W type is not
      // relationship, phase or role get no discriminator, so isClassExpression() treats them as
      // plain classes.
      if (structuredType == null) {
         EcoreUtil.setAnnotation(eClass, METAMODELANNOTATIONURI, TYPEDISCRIMINATOR, MIXINTYPEDISCRIMINATOR);
      } else if (OriginalWType.RELATIONSHIP.equals(structuredType.getOriginalWType())) {
         EcoreUtil.setAnnotation(eClass, METAMODELANNOTATIONURI, TYPEDISCRIMINATOR, RELATIONSHIPTYPEDISCRIMINATOR);
      } else if (OriginalWType.PHASE.equals(structuredType.getOriginalWType())) {
         EcoreUtil.setAnnotation(eClass, METAMODELANNOTATIONURI, TYPEDISCRIMINATOR, PHASETYPEDISCRIMINATOR);
         EcoreUtil.setAnnotation(eClass, METAMODELANNOTATIONURI, ASSOCIATEDCLASSEXPRESSIONKEY, escape("TODO: annotate associated class"));
      } else if (OriginalWType.ROLE.equals(structuredType.getOriginalWType())) {
         EcoreUtil.setAnnotation(eClass, METAMODELANNOTATIONURI, TYPEDISCRIMINATOR, ROLETYPEDISCRIMINATOR);
         EcoreUtil.setAnnotation(eClass, METAMODELANNOTATIONURI, ASSOCIATEDCLASSEXPRESSIONKEY, escape("TODO: annotate associated class"));
      }
   }

   protected static void annotateUniqueProperty(RPropertyExpression property, EStructuralFeature eProperty) {
      if (property.isUnique()) {
         // Only true is written. A false value leaves any existing annotation untouched.
         EcoreUtil.setAnnotation(eProperty, METAMODELANNOTATIONURI, UNIQUE_PROPERTY, Boolean.TRUE.toString());
      }
   }

   /**
    * Provide a String representation of the given iteraplan persistent name which
    * is usable as EClassifier name.
    * E.g. name.replace('.', '_') does not deliver unique persistent names.
    *
    * @param persistentName the persistent name to escape
    * @return escaped representation of persistent name
    */
   protected static String escape(String persistentName) {
      StringBuffer escapedName = new StringBuffer();
      boolean isFirst = true;
      // Letters are always copied as they are. A hyphen, a dot or a digit is kept only after the
      // first character, and every other character, including '_', is escaped. So "1a.b" becomes
      // "_49_a.b", and "a b_c" becomes "a_32_b_95_c". Because '_' never survives unescaped, it can
      // only ever appear as an escape delimiter.
      for (int i = 0; i < persistentName.length(); i++) {
         char c = persistentName.charAt(i);
         if (('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z')) {
            escapedName.append(c);
         } else if (isFirst) {
            addEscaped(c, escapedName);
         } else if (c == '-' || c == '.' || ('0' <= c && c <= '9')) {
            // For (almost) valid naming:
            escapedName.append(c);
         } else {
            addEscaped(c, escapedName);
         }
         isFirst = false;
      }
      return escapedName.toString();
   }

   /**
    * Writes the decimal char code between underscores, so '_' becomes "_95_" and ' ' becomes
    * "_32_". unescape() reverses this with Integer.parseInt.
    */
   private static void addEscaped(char c, StringBuffer buffer) {
      buffer.append('_');
      buffer.append((int) c);
      buffer.append('_');
   }

   /**
    * Provides an unescaped version of persistentName which was previously escaped by {@link #escape(String)}.
    * @param escapedName An escaped persistent name
    * @return The unescaped name or null if escapedName is null
    */
   protected static String unescape(String escapedName) {
      if (escapedName == null) {
         return null;
      }
      String[] fragments;
      if (startsEscaped(escapedName)) {
         // The leading '_' is dropped before splitting, so that the first fragment is the code
         // itself. For example, "_49_a.b" splits into ["49","a.b"] and gives "1a.b".
         fragments = escapedName.substring(1).split("_");
      } else {
         fragments = escapedName.split("_");
      }
      // Every code is wrapped in two underscores, so the split fragments alternate between text
      // and code. For example, "a_32__33_b" splits into ["a","32","","33","b"] and gives "a !b".
      // The empty fragment between two codes adds nothing. The first fragment is a code only when
      // the name starts with '_'.
      boolean stringMode = !startsEscaped(escapedName);
      StringBuffer name = new StringBuffer();
      for (String fragment : fragments) {
         if (stringMode) {
            // fragment is some unescaped characters
            name.append(fragment);
         } else {
            // fragment is a decimal ascii code
            name.append((char) Integer.parseInt(fragment));
         }
         stringMode = !stringMode;
      }
      return name.toString();
   }

   protected static boolean startsEscaped(String string) {
      if ((string == null) || string.isEmpty()) {
         return false;
      } else {
         // A leading '_' can only come from escape() encoding the first character, because escape
         // never emits a bare underscore.
         return (string.charAt(0) == '_');
      }
   }

   /**
    * looks up the persistent name of the  object instance
    * @param eNamedElement the object instance representation
    * @return the persistent name of the instance name
    */
   public static String getPersistentName(ENamedElement eNamedElement) {
      // The name annotation holds the escaped persistent name, so the value is unescaped before it
      // is returned.
      String pName = EcoreUtil.getAnnotation(eNamedElement, ExtendedMetaData.ANNOTATION_URI, ESCAPEDNAMEKEY);
      if ((pName == null) || pName.trim().isEmpty()) {
         // fallback where no annotation is available
         pName = eNamedElement.getName();
      }
      return unescape(pName);
   }

   /**
    * Set the basic RBase attributes: name and description
    *
    * @param eNamedElement
    *           the EClassifier to annotate
    * @param namedExpression
    *           the corresponding expression
    */
   protected static void setBasicAttributes(ENamedElement eNamedElement, RNamedExpression namedExpression) {
      setName(eNamedElement, namedExpression);
      setDescription(eNamedElement, namedExpression);
   }

   /**
    * sets the name and persistent name of the resource
    * @param eNamedElement the resource element
    * @param namedExpression the named expression
    */
   protected static void setName(ENamedElement eNamedElement, RNamedExpression namedExpression) {
      // DURATION is persisted under DATE_INTERVAL_ALIAS, not its own persistent name.
      // getDataType() recognises the alias on the way back.
      if (AtomicDataType.DURATION.type().getPersistentName().equals(namedExpression.getPersistentName())) {
         eNamedElement.setName(AtomicDataType.DURATION.type().getName());
         EcoreUtil.setAnnotation(eNamedElement, ExtendedMetaData.ANNOTATION_URI, ESCAPEDNAMEKEY, escape(DATE_INTERVAL_ALIAS));
      } else {
         eNamedElement.setName(namedExpression.getName());
         EcoreUtil.setAnnotation(eNamedElement, ExtendedMetaData.ANNOTATION_URI, ESCAPEDNAMEKEY, escape(namedExpression.getPersistentName()));
      }
   }

   /**
    * sets the description of the given named element
    * @param eNamedElement the named element to store the description for
    * @param namedExpression the named expression to extract the description from
    */
   protected static void setDescription(ENamedElement eNamedElement, RNamedExpression namedExpression) {
      // An expression without a description gets no annotation, as escape() needs a non-null description.
      if (namedExpression.getDescription() != null) {
         EcoreUtil.setAnnotation(eNamedElement, ExtendedMetaData.ANNOTATION_URI, DESCRIPTIONKEY, escape(namedExpression.getDescription()));
      }
   }

   /**
    * Writes the cardinality constraints to the casted EStructuralFeature representation.
    *
    * @param eStructuralFeature
    *           the corresponding EStructuralFeature
    * @param cardinalityConstrainedFeature
    *           the RFeatureExpression
    */
   protected static void setCardinalityConstraints(EStructuralFeature eStructuralFeature, RFeatureExpression<?, ?> cardinalityConstrainedFeature) {
      eStructuralFeature.setLowerBound(cardinalityConstrainedFeature.getLowerBound());
      eStructuralFeature.setUpperBound(cardinalityConstrainedFeature.getUpperBound());
   }

   /**
    * returns the cardinality constraint's lower bound of the feature
    * @param eFeature the eStructural feature for which to recover the lower bound
    * @return the lower bound
    */
   protected static int getLowerBound(EStructuralFeature eFeature) {
      // isRequired() is true for any lower bound of 1 or more, so every positive lower bound reads
      // back as 1.
      return eFeature.isRequired() ? 1 : 0;
   }

   /**
    * returns the cardinality constraint's upper bound of the feature
    * @param eFeature the eStructural feature for which to recover the upper bound
    * @return the upper bound
    */
   protected static int getUpperBound(EStructuralFeature eFeature) {
      // Any upper bound other than 1, including EMF's -1 for unbounded, reads back as
      // Integer.MAX_VALUE. Bounds such as 3 are not kept.
      return (eFeature.getUpperBound() == 1) ? 1 : Integer.MAX_VALUE;
   }

   /**
    * looks up the map entry type for the given value type expression.
    * It assumes the key type to be {@link DateInterval}, while the value type is derived from the given expression.
    *
    * @param ePackage the enclosing EPackage
    * @param type the expression of the value type
    * @return the EClass or helper class representing the time series pairs
    */
   protected static EClass getMapEClass(EPackage ePackage, RValueTypeExpression<?> type) {
      // The key is the fully qualified DateInterval class name plus "To", the simple name of the
      // value's instance class and "Map". A String value type gives "<DateInterval
      // FQN>ToStringMap". The name contains dots and has no name annotation, so ignore() skips it
      // when mapping back.
      String eClassName = DateInterval.class.getName() + MAP_PREFIX + getEDataType(ePackage, type).getInstanceClass().getSimpleName() + MAP_POSTFIX;
      EClass mapEntry = (EClass) ePackage.getEClassifier(eClassName);
      // Lookup by name means each package holds at most one entry class per value instance class.
      // Later calls reuse it.
      if (mapEntry == null) {
         mapEntry = EcoreFactory.eINSTANCE.createEClass();
         mapEntry.setInstanceClass(Entry.class);
         mapEntry.setName(eClassName);

         EAttribute key = EcoreFactory.eINSTANCE.createEAttribute();
         key.setName(KEY_ATTRIBUTE);
         // for now, always assume DateIntervals as keys
         key.setEType(getEDataType(ePackage, AtomicDataType.DURATION.type()));
         mapEntry.getEStructuralFeatures().add(key);

         EAttribute value = EcoreFactory.eINSTANCE.createEAttribute();
         value.setName(VALUE_ATTRIBUTE);
         value.setEType(getEDataType(ePackage, type));

         mapEntry.getEStructuralFeatures().add(value);
         ePackage.getEClassifiers().add(mapEntry);
      }
      return mapEntry;
   }

   /**
    * returns the corresponding EDataType or (in the case of an enumeration data type) EEnum for the RValueTypeExpression
    *
    * @param ePackage the enclosing EPackage
    * @param type the expression of the value type
    * @return the EDataType representing the value type
    */
   public static EDataType getEDataType(EPackage ePackage, RValueTypeExpression<?> type) {
      EDataType result = null;
      // An enumeration is looked up only among existing EEnums, by persistent name. If none
      // matches and the type is not atomic, the method returns null.
      if (RNominalEnumerationExpression.class.isInstance(type)) {
         for (EClassifier candidate : ePackage.getEClassifiers()) {
            if (EEnum.class.isInstance(candidate) && type.getPersistentName().equals(getPersistentName(candidate))) {
               return (EEnum) candidate;
            }
         }
      }

      if (AtomicDataTypeExpression.class.isInstance(type)) {
         AtomicDataTypeExpression<?> atomicType = (AtomicDataTypeExpression<?>) type;
         result = findAtomic(atomicType);
         if (result == null) {
            // Before creating a new data type, an existing package EDataType with the same Java
            // instance class is reused. This keeps repeated calls from adding duplicates.
            for (EClassifier candidate : ePackage.getEClassifiers()) {
               if (EDataType.class.isInstance(candidate) && atomicType.getEncapsulatedType().equals(((EDataType) candidate).getInstanceClass())) {
                  return (EDataType) candidate;
               }
            }
            // could not find anything -> so create new EDataType
            result = EcoreFactory.eINSTANCE.createEDataType();
            // Upper-cases the first letter, so "foo" becomes "Foo". This needs a non-empty
            // persistent name, or substring throws.
            result.setName(type.getPersistentName().substring(0, 1).toUpperCase() + type.getPersistentName().substring(1));
            setBasicAttributes(result, type);
            result.setInstanceClass(atomicType.getEncapsulatedType());
            ePackage.getEClassifiers().add(result);
         }
      }
      return result;
   }

   /**
    * Matching uses the encapsulated Java type, not key identity, so any atomic expression with the
    * same Java type gets the same Ecore type. It returns null when none matches.
    */
   private static EDataType findAtomic(final AtomicDataTypeExpression<?> atomicType) {
      for (Entry<AtomicDataTypeExpression<?>, EDataType> e : ATOMIC_DATA_TYPES.entrySet()) {
         if (e.getKey().getEncapsulatedType().equals(atomicType.getEncapsulatedType())) {
            return e.getValue();
         }
      }
      return null;
   }

   /**
    * given an EFeature, try to recover the original WValueTypeExpression that has been used to build it
    *
    * @param metamodel the metamodel where we might look for the type references
    * @param eFeature the structural feature we are interested in
    * @return the value type that has been used to originally set up the structural feature
    */
   protected static ValueTypeExpression<?> getDataType(WMetamodel metamodel, EStructuralFeature eFeature) {
      WValueTypeExpression<?> type = null;
      if (EAttribute.class.isInstance(eFeature)) {
         EAttribute eAttribute = (EAttribute) eFeature;
         EDataType dataType = eAttribute.getEAttributeType();
         if (EEnum.class.isInstance(dataType)) {
            return metamodel.findValueTypeByPersistentName(getPersistentName(dataType));
         }

         String pName = getDataTypeAnnotation(eAttribute);
         if ((pName == null || pName.trim().isEmpty()) && (dataType != null)) {
            // fall back to the EMF data type of the attribute
            if ((DATE_INTERVAL_ALIAS).equals(getPersistentName(dataType))) {
               return AtomicDataType.DURATION.type();
            }
            // With no annotation, the simple name of the Java instance class is tried as a
            // persistent name, for example "BigDecimal".
            pName = dataType.getInstanceClass().getSimpleName();
         }
         // if we found a nonempty annotation, make use of it!
         if ((pName != null) && !pName.trim().isEmpty()) {
            type = metamodel.findValueTypeByPersistentName(pName.trim());
         }
         if (type == null) {
            // try to resolve the type via the EMF-Core type maps
            for (Entry<AtomicDataTypeExpression<?>, EDataType> e : ATOMIC_DATA_TYPES.entrySet()) {
               if (e.getValue().equals(eAttribute.getEAttributeType())) {
                  return e.getKey();
               }
            }
         }
      } else {
         // try to find the corresponding mapping entry between value key and value
         // then, look up again the datatype of the (internal) value feature
         if (eFeature != null) {
            EClassifier eType = eFeature.getEType();
            if (EClass.class.isInstance(eType)) {
               EClass eClass = (EClass) eType;
               EStructuralFeature valueAtt = eClass.getEStructuralFeature(VALUE_ATTRIBUTE);
               return getDataType(metamodel, valueAtt);
            }
         }
      }
      return type;
   }

   /**
    * Tries to get the supertype by looking at the structuredType's fragments (only one inheritance allowed)
    * and looking for the respective intended supertype with its name.
    *
    * @param metamodel the metamodel from where to pull the supertype information
    * @param structuredType the structuredType to check for supertypes
    * @return the supertype if it can be derived from the fragments, null otherwise
    */
   protected static RStructuredTypeExpression determineSuperType(RMetamodel metamodel, RStructuredTypeExpression structuredType) {
      // Relationship types never get a supertype. Otherwise the first INHERITED feature group
      // names it, so only single inheritance is represented.
      if (metamodel != null && structuredType != null && !OriginalWType.RELATIONSHIP.equals(structuredType.getOriginalWType())) {
         for (RFeatureGroup group : structuredType.getFeatureGroups()) {
            if (FragmentKind.INHERITED.equals(group.getKind())) {
               return metamodel.findStructuredTypeByPersistentName(group.getPersistentName());
            }
         }
      }
      return null;
   }

   /**
    * Fetches a type discriminator that was annotated to this eNamedElement and returns the
    * String representation.
    *
    * @param eNamedElement the eNamedElement where to look for the annotation
    * @return the type discriminator of this eNamedElement if it is discriminated, null otherwise
    */
   protected static String getTypeDiscriminator(ENamedElement eNamedElement) {
      return EcoreUtil.getAnnotation(eNamedElement, METAMODELANNOTATIONURI, TYPEDISCRIMINATOR);
   }

   /**
    * checks whether the given EEnum is an ORDINAL EEnum
    * @param eEnum the enum to check
    * @return whether the given enum is an ORDINAL EEnum
    */
   protected static boolean isOrdinalEEnum(EEnum eEnum) {
      return ORDINALENUMERATIONDISCRIMINATOR.equals(getTypeDiscriminator(eEnum));
   }

   /**
    * Writes the relevant information from the passed {@link ENamedElement} to the {@link WNamedExpression}
    * @param namedExpression the WNamedExpression to annotate
    * @param eNamedElement the ENamedElement to read the information from
    */
   protected static void setBasicAttributes(WNamedExpression namedExpression, ENamedElement eNamedElement) {
      // Each supported abbreviation becomes a language-only Locale. Every locale is filled,
      // falling back to the locale-free values when no localized annotation exists.
      for (String localeString : SupportedLanguagesHelper.getLocalesAbbr()) {
         Locale locale = new Locale(localeString);

         namedExpression.setName(getName(eNamedElement, localeString), locale);
         namedExpression.setDescription(getDescription(eNamedElement, localeString), locale);
         namedExpression.setAbbreviation(getAbbreviation(eNamedElement, localeString), locale);
      }
   }

   protected static boolean isUniqueProperty(EStructuralFeature eProperty) {
      String value = EcoreUtil.getAnnotation(eProperty, METAMODELANNOTATIONURI, UNIQUE_PROPERTY);
      // An explicit "true" annotation wins. Otherwise EMF's own unique flag is used, which
      // defaults to true.
      if (value != null && Boolean.TRUE.toString().equals(value)) {
         return true;
      }
      return eProperty.isUnique();
   }

   protected static String getName(ENamedElement eNamedElement, String locale) {

      // A localized annotation is stored under the key plus "_" plus the locale, for example
      // "name_de". Without one, the raw EMF name is returned without unescaping.
      if (locale != null && !locale.isEmpty() && (EcoreUtil.getAnnotation(eNamedElement, ExtendedMetaData.ANNOTATION_URI, ESCAPEDNAMEKEY + '_' + locale)
            != null)) {
         return unescape(EcoreUtil.getAnnotation(eNamedElement, ExtendedMetaData.ANNOTATION_URI, ESCAPEDNAMEKEY + '_' + locale));
      }

      return eNamedElement.getName();
   }

   protected static String getDescription(ENamedElement eNamedElement, String locale) {

      if (locale != null && !locale.isEmpty() && (EcoreUtil.getAnnotation(eNamedElement, ExtendedMetaData.ANNOTATION_URI, DESCRIPTIONKEY + '_' + locale)
            != null)) {
         return unescape(EcoreUtil.getAnnotation(eNamedElement, ExtendedMetaData.ANNOTATION_URI, DESCRIPTIONKEY + '_' + locale));
      }

      // The locale-free description is the fallback. It is null when absent, because unescape
      // passes null through.
      return unescape(EcoreUtil.getAnnotation(eNamedElement, ExtendedMetaData.ANNOTATION_URI, DESCRIPTIONKEY));
   }

   protected static String getAbbreviation(ENamedElement eNamedElement, String locale) {

      if (locale != null && !locale.isEmpty() && (EcoreUtil.getAnnotation(eNamedElement, ExtendedMetaData.ANNOTATION_URI, ABBREVIATIONKEY + '_' + locale)
            != null)) {
         return unescape(EcoreUtil.getAnnotation(eNamedElement, ExtendedMetaData.ANNOTATION_URI, ABBREVIATIONKEY + '_' + locale));
      }

      return unescape(EcoreUtil.getAnnotation(eNamedElement, ExtendedMetaData.ANNOTATION_URI, ABBREVIATIONKEY));
   }

   /**
    * looks up the persistent name of the mixin source for the given EAttribute
    * @param eStructuralFeature the given eAttribute
    * @return the persistent name of the mixin source or null, if none was set
    */
   protected static String getMixinSourceName(EStructuralFeature eStructuralFeature) {
      return EcoreUtil.getAnnotation(eStructuralFeature, METAMODELANNOTATIONURI, MIXINSOURCEKEY);
   }

   /**
    * returns whether or not the given eAttribute is a temporal property
    * @param eStructuralFeature the feature in question
    * @return whether or not the given eAttribute is a temporal property
    */
   public static boolean isTemporalProperty(EStructuralFeature eStructuralFeature) {
      // Only EAttributes count, so an EReference carrying the same annotation is reported as not
      // temporal.
      return eStructuralFeature instanceof EAttribute && Boolean.toString(true)
            .equals(EcoreUtil.getAnnotation(eStructuralFeature, METAMODELANNOTATIONURI, TEMPORALPROPERTY_KEY));
   }

   /**
    * returns true if the eClass' name points to a pre-defined system type,
    * which should not be mapped to an iteraplan meta model expression
    */
   protected static boolean ignore(EClassifier eClass) {
      // A dot in the persistent name marks types that are not mapped, such as the map entry
      // classes and the DATE_INTERVAL_ALIAS type. "Container" is matched on the raw EMF name.
      return getPersistentName(eClass).contains(".") || CONTAINER_ECLASS.equals(eClass.getName());
   }

   /**
    * looks up the EStructuralFeature in the eClass that matches the given RFeatureExpression by persistent name
    * @param eClass the eClass to search
    * @param rFeature the persistent name of the feature to look up
    * @return return the found EStructuralFeature of the given eClass that matches the persistent name of the RFeatureExpression
    */
   public static EStructuralFeature getEStructuralFeature(EClass eClass, RFeatureExpression<?, ?> rFeature) {
      // Inherited features are included, and the first persistent-name match wins. The result is
      // null when nothing matches.
      for (EStructuralFeature candidate : eClass.getEAllStructuralFeatures()) {
         // iterate over AllStructuralFeatures as we might have inheritance
         if (getPersistentName(candidate).equals(rFeature.getPersistentName())) {
            return candidate;
         }
      }
      return null;
   }

}
