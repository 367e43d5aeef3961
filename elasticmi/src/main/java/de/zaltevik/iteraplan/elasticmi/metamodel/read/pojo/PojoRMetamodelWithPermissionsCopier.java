package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RAtomicDataTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureGroup;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNominalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.ROrdinalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RTypeGroup;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.permission.AccessController;
import de.zaltevik.iteraplan.elasticmi.permission.ElasticMiAccessLevel;
import de.zaltevik.iteraplan.elasticmi.permission.ElasticMiFeatureGroupPermission;
import de.zaltevik.iteraplan.elasticmi.permission.ElasticMiTypePermission;
import de.zaltevik.iteraplan.elasticmi.util.I18nString;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.util.Locale;

/**
 * Builds a permission-filtered copy of a pojo metamodel. The steps in copyRMetamodel run in
 * dependency order. Properties look up their value types in the destination by persistent name, so
 * enumerations and decorated atomic types must be copied first. Relationships look up their holder
 * types in the destination, so structured types must be copied before relationships. The casts to
 * PojoRMetamodel mean a non-pojo metamodel fails with ClassCastException.
 */
public final class PojoRMetamodelWithPermissionsCopier {

  // utility class
  private PojoRMetamodelWithPermissionsCopier() {

  }

  /**
   * Copies <code>origRMetamodel</code> into a pojo metamodel and makes a selection based on the given access controller. If a
   * type is not allowed for reading in the <code>accessController</code> it will not be part of the returned metamodel.
   * To summarize, the metamodel returned depends on the access controller.
   * @param origRMetamodel a pojo metamodel to copy
   * @param controller the access controller, which will be used to create the returned metamodel
   * @return a modified copy of <code>origRMetamodel</code> dependent on <code>controller</code>
   */
  public static RMetamodel copyRMetamodel(RMetamodel origRMetamodel, AccessController controller) {
    // new metamodel to be filled with the permitted copies
    PojoRMetamodel pojoRMMClone = new PojoRMetamodel();

    // copy enumerations expressions
    copyEnumerationExpressions((PojoRMetamodel) origRMetamodel, pojoRMMClone);

    // copy decorated atomic data types expressions
    copyDecoratedAtomic((PojoRMetamodel) origRMetamodel, pojoRMMClone);

    // copy structured types
    copyStructuredTypes((PojoRMetamodel) origRMetamodel, pojoRMMClone, controller);

    // copy relationships
    copyRelationships((PojoRMetamodel) origRMetamodel, pojoRMMClone, controller);

    return pojoRMMClone;
  }

  /**
 * Copies all enumeration expressions from source to destination.
 */
  private static void copyEnumerationExpressions(PojoRMetamodel source, PojoRMetamodel destination) {
    // Every enumeration is copied without any permission check.
    for (RNominalEnumerationExpression rOrigNominalEnum : source.getEnumerationTypes()) {
      PojoRNominalEnumeration originalNominalEnum = (PojoRNominalEnumeration) rOrigNominalEnum;

      // copy nominal enumeration attributes
      PojoRNominalEnumeration rNominalEnum = copy(originalNominalEnum);

      // copy every literal
      for (int i = 0; i < originalNominalEnum.getLiterals().size(); i++) {
        // Literals are added in list order, so an ordinal enumeration keeps its literal order in
        // the copy.
        PojoREnumerationLiteral literal = (PojoREnumerationLiteral) originalNominalEnum.getLiterals().get(i);
        PojoREnumerationLiteral rLiteral = copy(originalNominalEnum, literal);
        rNominalEnum.add(rLiteral);
      }

      // add copied nominal enumeration to metamodel
      destination.add(rNominalEnum);
    }

  }

  /**
   * Copies all decorated atomic expressions from source to destination.
   */
  public static void copyDecoratedAtomic(PojoRMetamodel source, PojoRMetamodel destination) {
    // Decorated atomic types are copied without any permission check, like enumerations.
    for (RAtomicDataTypeExpression<?> dec : source.getDecoratedAtomicDataTypes()) {
      PojoRDecoratedAtomicDataType<?> originalDecorated = (PojoRDecoratedAtomicDataType<?>) dec;

      PojoRDecoratedAtomicDataType<?> rDecoratedType = copy(originalDecorated);

      // add copied decorated atomic data type to metamodel
      destination.add(rDecoratedType);
    }

  }

  /**
   * Copies all structured expressions from source to destination.
   */
  private static void copyStructuredTypes(PojoRMetamodel source, PojoRMetamodel destination, AccessController controller) {
    for (RTypeGroup rTypeGroup : source.getTypeGroups()) {
      // add typegroup containing the copied types to copy
      PojoRTypeGroup originalTypeGroup = (PojoRTypeGroup) rTypeGroup;
      // The group is added to the destination even when no type passes the READ check, so the copy
      // may hold empty type groups.
      PojoRTypeGroup typeGroup = new PojoRTypeGroup(originalTypeGroup.getPersistentName(), getNames(originalTypeGroup),
          getAbbreviations(originalTypeGroup), getDescriptions(originalTypeGroup), getPluralNames(originalTypeGroup));
      for (RStructuredTypeExpression sType : rTypeGroup.getStructuredTypes()) {
        // only copy descriptors if permission given
        if (!controller.has(new ElasticMiTypePermission(sType.getPersistentName(), ElasticMiAccessLevel.READ))) {
          // A type without READ is left out entirely. Its relationships are then dropped as well,
          // because copyRelationships cannot find it in the destination.
          continue;
        }

        // check type permission for update/create/delete:
        boolean isEditable = false;
        // Each flag needs both the permission and the original's own flag. For example, UPDATE
        // granted but sType.canEdit() false gives false.
        if (controller.has(new ElasticMiTypePermission(sType.getPersistentName(), ElasticMiAccessLevel.UPDATE))) {
          isEditable = sType.canEdit();
        }
        boolean canCreate = false;
        if (controller.has(new ElasticMiTypePermission(sType.getPersistentName(), ElasticMiAccessLevel.CREATE))) {
          canCreate = sType.canCreate();
        }
        boolean canDelete = false;
        if (controller.has(new ElasticMiTypePermission(sType.getPersistentName(), ElasticMiAccessLevel.DELETE))) {
          canDelete = sType.canDelete();
        }

        // The given type is allowed for reading.
        PojoRStructuredType pojoSType = (PojoRStructuredType) sType;
        // initialize new type
        PojoRStructuredType type = copyWithPermissions(pojoSType, isEditable, canCreate, canDelete);

        // copy all feature groups and their features
        copyFeatureGroups(pojoSType, type, destination, controller, isEditable);

        // finally add copied type to type group
        typeGroup.add(type);
      }
      destination.add(typeGroup);
    }
  }

  /**
   * Copies all feature groups and their features of the structured type to the copied type
   * @param pojoSType
   *          structured type to copy groups and features of
   * @param type
   *          the copy of the structured type
   * @param destination
   *          the destination metamodel
   * @param controller
   *          access controller for the permissions
   * @param typeIsEditable
   *          whether the editing of the current type is enabled
   */
  private static void copyFeatureGroups(PojoRStructuredType pojoSType, PojoRStructuredType type, PojoRMetamodel destination,
      AccessController controller, boolean typeIsEditable) {
    // Each group's features are copied into a new group, or into the copied type's own group for
    // SELF.
    for (RFeatureGroup featureGroup : pojoSType.getFeatureGroups()) {
      // only copy descriptors if permission given
      if (!controller.has(new ElasticMiFeatureGroupPermission(featureGroup.getPersistentName(), ElasticMiAccessLevel.READ))
          && RFeatureGroup.FragmentKind.MIXIN.equals(featureGroup.getKind())) {
        // Only a MIXIN group lacking READ is skipped. Non-mixin groups are kept whatever the
        // permissions.
        continue;
      }
      // check also the permission for update
      boolean groupIsEditable = !RFeatureGroup.FragmentKind.MIXIN.equals(featureGroup.getKind())
          || controller.has(new ElasticMiFeatureGroupPermission(featureGroup.getPersistentName(), ElasticMiAccessLevel.UPDATE));
      PojoRFeatureGroup pojoFeatureGroup = (PojoRFeatureGroup) featureGroup;

      PojoRFeatureGroup copiedFeatureGroup = null;
      // select the feature group
      if (RFeatureGroup.FragmentKind.SELF.equals(pojoFeatureGroup.getKind())) {
        // The SELF group is not copied. Its features go into the group the copied type returns
        // from getOwnedFeaturesGroup, and that group is not added again further down.
        copiedFeatureGroup = type.getOwnedFeaturesGroup();
      }
      else {
        // initialize new feature group
        copiedFeatureGroup = copy(pojoFeatureGroup);
      }

      for (PojoRFeature<?, ?> feat : pojoFeatureGroup.getPojoRFeatures()) {
        // A non-editable feature is copied as read-only: its own flag lowers the editability that
        // the type and the group give.
        // Only properties come back here; other features give null. Relationship ends are added
        // later by copyRelationships, once both holder types exist in the destination.
        PojoRFeature<?, ?> copiedFeature = copyPropertyWithEditablePermission(feat, destination, typeIsEditable && groupIsEditable
            && feat.isEditable());
        if (copiedFeature != null) {
          copiedFeatureGroup.addFeature(copiedFeature);
        }
      }

      // and add copied feature group to the type
      if (!RFeatureGroup.FragmentKind.SELF.equals(copiedFeatureGroup.getKind())) {
        type.add(copiedFeatureGroup);
      }
    }

  }

  /**
   * Copies all relationships expressions and related from source to destination.
   */
  private static void copyRelationships(PojoRMetamodel source, PojoRMetamodel destination, AccessController accessController) {
    // Reads the ends at positions 0 and 1, so every relationship must have at least two ends.
    for (RRelationshipExpression origRel : source.getRelationships()) {
      PojoRRelationshipExpression origPojoRel = (PojoRRelationshipExpression) origRel;
      // copy relationship end expressions
      RRelationshipEndExpression relEnd0 = origPojoRel.getRelationshipEnds().get(0);
      RRelationshipEndExpression relEnd1 = origPojoRel.getRelationshipEnds().get(1);
      PojoRRelationshipEnd pojoRelEnd0 = (PojoRRelationshipEnd) relEnd0;
      PojoRRelationshipEnd pojoRelEnd1 = (PojoRRelationshipEnd) relEnd1;

      // find the end holders, that are read/selectable
      PojoRStructuredType end0Holder = destination.findStructuredTypeByPersistentName(relEnd1.getType().getPersistentName());
      PojoRStructuredType end1Holder = destination.findStructuredTypeByPersistentName(relEnd0.getType().getPersistentName());
      boolean canRead = end0Holder != null && end1Holder != null;

      if (!canRead) {
        // relationship will not be part of destination metamodel
        continue;
      }

      // find the relationship ends on the feature groups
      PojoRFeatureGroup end0Group = featureGroup(end0Holder, relEnd1.getType(), relEnd0.getPersistentName());
      // Null when no original group holds the end, or when the holder's copy lacks a group of that
      // name, such as a mixin skipped for lacking READ.
      PojoRFeatureGroup end1Group = featureGroup(end1Holder, relEnd0.getType(), relEnd1.getPersistentName());
      canRead = canRead && end0Group != null && end1Group != null;

      if (!canRead) {
        // both relationship ends need a feature group as container
        continue;
      }

      // compute the editable permission
      // - Type needs edit permission
      // - FeatureGroup of RelationshipEnd needs update permission if it is a mixin
      // - RelationshipEnd is editable
      boolean canEdit =
          end0Holder.canEdit()
              && end1Holder.canEdit()
              && (!RFeatureGroup.FragmentKind.MIXIN.equals(end0Group.getKind()) || accessController.has(new ElasticMiFeatureGroupPermission(
                  end0Group.getPersistentName(), ElasticMiAccessLevel.UPDATE)))
              && (!RFeatureGroup.FragmentKind.MIXIN.equals(end1Group.getKind()) || accessController.has(new ElasticMiFeatureGroupPermission(
                  end1Group.getPersistentName(), ElasticMiAccessLevel.UPDATE))) && relEnd0.isEditable() && relEnd1.isEditable();

      // Both ends get the same canEdit value. Each end is held by its own holder and points to the
      // opposite holder and end.
      PojoRRelationshipEnd end0 =
          new PojoRRelationshipEnd(end0Holder.getPersistentName(), pojoRelEnd0.getPersistentName(), getNames(pojoRelEnd0),
              getAbbreviations(pojoRelEnd0), getDescriptions(pojoRelEnd0), getPluralNames(pojoRelEnd0), pojoRelEnd0.getLowerBound(),
              pojoRelEnd0.getUpperBound(), pojoRelEnd0.isSuitableForDisplay(), pojoRelEnd0.isSelfRelationship(), pojoRelEnd0.isDefining(),
              end1Holder, pojoRelEnd1.getPersistentName(), canEdit);

      PojoRRelationshipEnd end1 =
          new PojoRRelationshipEnd(end1Holder.getPersistentName(), pojoRelEnd1.getPersistentName(), getNames(pojoRelEnd1),
              getAbbreviations(pojoRelEnd1), getDescriptions(pojoRelEnd1), getPluralNames(pojoRelEnd1), pojoRelEnd1.getLowerBound(),
              pojoRelEnd1.getUpperBound(), pojoRelEnd1.isSuitableForDisplay(), pojoRelEnd1.isSelfRelationship(), pojoRelEnd1.isDefining(),
              end0Holder, pojoRelEnd0.getPersistentName(), canEdit);

      // copy relationship expression itself
      PojoRRelationshipExpression relationship =
          new PojoRRelationshipExpression(end0, end1, origRel.isTypeItemRelationship(), origRel.isAcyclic());
      // add copied relationship to metamodel
      destination.add(relationship);
      // and set the relationship ends on their feature groups
      // the relationship has been derived from the restricted metamodel
      // and referenced the restricted end holders (types).
      // But the addition makes them point to the corresponding feature group.
      end0Group.addFeature(end0);
      // The ends are attached only after both feature groups are known to exist, so a dropped
      // relationship leaves no half-attached end.
      end1Group.addFeature(end1);
    }
  }

  /**
 * Copies names from <code>namedExpression</code> into a new I18nString for all locales.
 */
  public static I18nString getNames(PojoRNamedExpression namedExpression) {
    // Only locales listed by I18nString.getLocales() are carried over. Values stored under any
    // other locale are lost in the copy.
    I18nString names = new I18nString();
    for (Locale locale : I18nString.getLocales()) {
      names.set(locale, namedExpression.getName(locale));
    }
    return names;
  }

  /**
   * Copies abbreviations from <code>namedExpression</code> into a new I18nString for all locales.
 * @param namedExpression the expression to copy abbreviation from
   * @return a new I18nString containing the abbreviations
   */
  public static I18nString getAbbreviations(PojoRNamedExpression namedExpression) {
    I18nString abbreviations = new I18nString();
    for (Locale locale : I18nString.getLocales()) {
      abbreviations.set(locale, namedExpression.getAbbreviation(locale));
    }
    return abbreviations;
  }

  /**
 * Copies descriptions from <code>namedExpression</code> into a new I18nString for all locales.
 */
  public static I18nString getDescriptions(PojoRNamedExpression namedExpression) {
    I18nString descriptions = new I18nString();
    for (Locale locale : I18nString.getLocales()) {
      descriptions.set(locale, namedExpression.getDescription(locale));
    }
    return descriptions;
  }

  /**
 * Copies plural names from <code>namedExpression</code> into a new I18nString for all locales.
 */
  public static I18nString getPluralNames(PojoRNamedExpression namedExpression) {
    I18nString pluralNames = new I18nString();
    for (Locale locale : I18nString.getLocales()) {
      pluralNames.set(locale, namedExpression.getPluralName(locale));
    }
    return pluralNames;
  }

  /**
   * Copies only the enumeration's own attributes; the caller adds the literals. The isInstance
   * check keeps ordinal enumerations ordinal in the copy.
   */
  private static PojoRNominalEnumeration copy(PojoRNominalEnumeration from) {
    PojoRNominalEnumeration result = null;

    String persistentName = from.getPersistentName();
    I18nString names = getNames(from);
    I18nString abbreviations = getAbbreviations(from);
    I18nString descriptions = getDescriptions(from);
    I18nString pluralNames = getPluralNames(from);

    if (ROrdinalEnumerationExpression.class.isInstance(from)) {
      result = new PojoROrdinalEnumeration(persistentName, names, abbreviations, descriptions, pluralNames);
    }
    else {
      result = new PojoRNominalEnumeration(persistentName, names, abbreviations, descriptions, pluralNames);
    }

    return result;
  }

  /**
   * Searches the unrestricted original type for a group holding the end, then returns the group in
   * the restricted copy with the same persistent name. Further holding groups are tried if the
   * first has no counterpart. Returns null when none matches.
   */
  private static PojoRFeatureGroup featureGroup(PojoRStructuredType inType, RStructuredTypeExpression nonRestrictedType,
      String forRelationshipEndPersistentName) {

    for (RFeatureGroup group : nonRestrictedType.getFeatureGroups()) {

      if (group.findRelationshipEndByPersistentName(forRelationshipEndPersistentName) != null) {
        // We found the relationship end on this feature group.
        for (PojoRFeatureGroup restrictedGroup : inType.pojoRFeatureGroups()) {
          if (NamedUtil.areSame(group.getPersistentName(), restrictedGroup.getPersistentName())) {
            // We now can find the feature group within the restricted group by the persistent name
            return restrictedGroup;
          }
        }
      }
    }

    return null;
  }

  /**
 * Copies the given <code>PojoREnumerationLiteral</code> <code>from</code>. Needs the enumeration expression <code>enumeration</code> in order
 * to initialize the copy with the correct parent.
 */
  private static PojoREnumerationLiteral copy(PojoRNominalEnumeration enumeration, PojoREnumerationLiteral from) {

    // The parent enumeration is passed only by its persistent name.
    String literalPersistentName = from.getPersistentName();
    I18nString literalNames = getNames(from);
    I18nString literalAbbreviations = getAbbreviations(from);
    I18nString literalDescriptions = getDescriptions(from);
    I18nString literalPluralNames = getPluralNames(from);
    return new PojoREnumerationLiteral(enumeration.getPersistentName(), literalPersistentName, literalNames, literalAbbreviations,
        literalDescriptions, literalPluralNames, from.getDefaultColor());
  }

  /**
 * Creates a new <code>PojoRDecoratedAtomicDataType</code> with the attributes of <code>from</code>.
 * @param from
 *        the original decorated atomic data type
 */
  private static PojoRDecoratedAtomicDataType<?> copy(PojoRDecoratedAtomicDataType<?> from) {

    String persistentName = from.getPersistentName();
    I18nString names = getNames(from);
    I18nString abbreviations = getAbbreviations(from);
    I18nString descriptions = getDescriptions(from);
    I18nString pluralNames = getPluralNames(from);
    return new PojoRDecoratedAtomicDataType<>(persistentName, names, abbreviations, descriptions, pluralNames, from.getBaseType(),
        from.getDecoration());
  }

  /**
 * Creates a new <code>PojoRStructuredType</code> with the attributes of <code>from</code>, adding the given permission flags.
 */
  private static PojoRStructuredType copyWithPermissions(PojoRStructuredType from, boolean canEdit, boolean canCreate, boolean canDelete) {
    // initialize new type
    RStructuredTypeExpression.OriginalWType originalType = from.getOriginalWType();
    String persistentName = from.getPersistentName();
    I18nString names = getNames(from);
    I18nString abbreviations = getAbbreviations(from);
    I18nString descriptions = getDescriptions(from);
    I18nString pluralNames = getPluralNames(from);
    return new PojoRStructuredType(from, originalType, persistentName, names, abbreviations, descriptions, pluralNames, canEdit, canCreate,
        canDelete);
  }

  /**
   * Features are not copied here; the caller adds them after filtering.
   */
  private static PojoRFeatureGroup copy(PojoRFeatureGroup from) {

    String featGPersistentName = from.getPersistentName();
    I18nString featGName = getNames(from);
    I18nString featGAbbreviation = getAbbreviations(from);
    I18nString featGDescription = getDescriptions(from);
    I18nString featGPluralName = getPluralNames(from);
    RFeatureGroup.FragmentKind featGFragmentKind = from.getKind();
    return new PojoRFeatureGroup(featGPersistentName, featGName, featGAbbreviation, featGDescription, featGPluralName, featGFragmentKind);
  }

  /**
   * Copies the <code>from</code> feature into a new one initializing the type with the destination.
 * @param from the feature to copy
 * @param destination the destination metamodel
   * @param isEditable
   *          the editable flag for the copied property
 * @return a modified copy of <code>from</code> if <code>from</code> is a property or {@code null} otherwise
   */
  private static PojoRFeature<?, ?> copyPropertyWithEditablePermission(PojoRFeature<?, ?> from, PojoRMetamodel destination,
 boolean isEditable) {

    // Relationship ends and any other non-property features give null, and the caller skips them.
    if (!(from instanceof PojoRProperty)) {
      // only copy properties
      return null;
    }

    PojoRProperty property = (PojoRProperty) from;

    String featPersistentNameHolder = property.getPersistentNameHolder();
    String featPersistentName = property.getPersistentName();
    I18nString featName = getNames(property);
    I18nString featAbbreviation = getAbbreviations(property);
    I18nString featDescription = getDescriptions(property);
    I18nString featPluralName = getPluralNames(property);
    int featLowerBound = property.getLowerBound();
    int featUpperBound = property.getUpperBound();
    boolean defining = property.isDefining();
    boolean featSuitableForDisplay = property.isSuitableForDisplay();
    // The value type is resolved in the destination by persistent name, so the copied property
    // refers to the copied type rather than the original. This relies on enumerations and
    // decorated types being copied first.
    RValueTypeExpression<?> featValueType =
        destination.findValueTypeByPersistentName(property.getType().getPersistentName());
    boolean propUnique = property.isUnique();
    boolean propTemporal = property.isTemporal();

    return new PojoRProperty(featPersistentNameHolder, featPersistentName, featName, featAbbreviation, featDescription, featPluralName,
        featLowerBound, featUpperBound, defining, featSuitableForDisplay, propUnique, propTemporal, featValueType, isEditable);
  }

}
