/*
 * Builds a read-only Pojo metamodel from a writable WMetamodel by running a fixed series of copy
 * passes over one fresh target. The passes first register value types, enumerations and type
 * groups, then the structured types inside those groups, then their feature groups, and finally
 * the properties and relationship ends placed into those groups. Each later pass looks up what
 * earlier passes put into the target by persistent name, so rMetamodelFor must keep its call
 * order. The static name helpers and determineOriginalType are public and turn W expressions into
 * locale maps and type kinds.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ElasticMiConstants;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RAtomicDataTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureGroup.FragmentKind;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression.OriginalWType;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WClassExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WDecoratedAtomicDataType;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WEnumerationLiteralExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMixinTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNamedExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNominalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WOrdinalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WPhaseExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRelationshipExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRelationshipTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRoleExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WTypeGroup;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WUniversalTypeExpression;
import de.zaltevik.iteraplan.elasticmi.util.I18nString;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Helper class to copy a WMetamodel to an equivalent PojoRMetamodel.
 */
public final class PojoRMetamodelCopyUtil {

   /**
    * Read-only input for every copy pass.
    */
   private WMetamodel       source;
   /**
    * Filled step by step by the copy passes and handed back by rMetamodelFor; each instance serves
    * one conversion only.
    */
   private PojoRMetamodel   target;

   
   /**
    * The pass order carries dependencies: types are added to groups found in the target, feature
    * groups are attached to those types, and properties and relationship ends are filed into those
    * groups. Properties look up their value types, including decorated and enumeration types, in
    * the target. Moving a pass earlier makes its lookups fail or hit missing groups.
    */
   public static RMetamodel rMetamodelFor(WMetamodel metamodel){
      PojoRMetamodelCopyUtil copy = new PojoRMetamodelCopyUtil(metamodel);
      copy.copyDecoratedAtomicValueTypes(); 
      copy.copyEnumerationTypes();
      copy.copyTypeGroups();      
      copy.copyUniversalTypes();
      copy.copyFeatureGroups();
      copy.copyProperties();
      copy.copyRelationships();
      return copy.target;
   }
  
   /**
    * Private, so the only way in is rMetamodelFor, which creates a new PojoRMetamodel for every
    * conversion.
    */
   private PojoRMetamodelCopyUtil(WMetamodel metamodel){
      this.source = metamodel;
      this.target = new PojoRMetamodel();
   }
   
   
   
   /**
    * Copies each decorated atomic type with its locale texts and decoration, linking it to an R
    * base type.
    */
   private void copyDecoratedAtomicValueTypes(){
      for(WDecoratedAtomicDataType<?> wDecoratedType : source.getDecoratedAtomicDataTypes()){
         String persistentName = wDecoratedType.getPersistentName();
         I18nString names = getNames(wDecoratedType); 
         I18nString abbreviations = getAbbreviations(wDecoratedType);
         I18nString descriptions = getDescriptions(wDecoratedType);
         I18nString pluralNames = getPluralNames(wDecoratedType); 
         // The base type is resolved in the target by persistent name, so it must already be
         // registered there. If the name resolves to a value type that is not atomic, the cast
         // throws ClassCastException.
         RAtomicDataTypeExpression<?> rBaseType = (RAtomicDataTypeExpression<?>) target.findValueTypeByPersistentName(wDecoratedType.getBaseType().getPersistentName());
         PojoRDecoratedAtomicDataType<?> rDecoratedType = new PojoRDecoratedAtomicDataType<>(persistentName, names, abbreviations, descriptions, pluralNames, rBaseType, wDecoratedType.getDecoration());
         target.add(rDecoratedType);
      }
   }
   
   /**
    * Ordinal enumerations are a subtype of nominal ones, so the more specific check runs first to
    * pick PojoROrdinalEnumeration for them.
    */
   private void copyEnumerationTypes(){
      for(WNominalEnumerationExpression wNominalEnum : source.getEnumerationTypes()){
         PojoRNominalEnumeration rNominalEnum = null;
         
         String persistentName = wNominalEnum.getPersistentName();
         I18nString names = getNames(wNominalEnum); 
         I18nString abbreviations = getAbbreviations(wNominalEnum);
         I18nString descriptions = getDescriptions(wNominalEnum);
         I18nString pluralNames = getPluralNames(wNominalEnum); 
         if(WOrdinalEnumerationExpression.class.isInstance(wNominalEnum)){
            rNominalEnum = new PojoROrdinalEnumeration(persistentName, names, abbreviations, descriptions, pluralNames); 
         } else{          
            rNominalEnum = new PojoRNominalEnumeration(persistentName, names, abbreviations, descriptions, pluralNames); 
         }
         
         // Literals are added in list order, which keeps their order for ordinal enumerations.
         for(int i=0;i<wNominalEnum.getLiterals().size();i++){
            WEnumerationLiteralExpression literal = wNominalEnum.getLiterals().get(i);            
            String literalPersistentName = literal.getPersistentName();
            I18nString literalNames = getNames(literal); 
            I18nString literalAbbreviations = getAbbreviations(literal);
            I18nString literalDescriptions = getDescriptions(literal);
            I18nString literalPluralNames = getPluralNames(literal);
            // Each literal is given the persistent name of its enumeration as its first argument,
            // next to its own name, texts and default color.
            PojoREnumerationLiteral rLiteral = new PojoREnumerationLiteral(persistentName, literalPersistentName, literalNames, literalAbbreviations, literalDescriptions, literalPluralNames, literal.getDefaultColor());
            rNominalEnum.add(rLiteral);
         }
         target.add(rNominalEnum);
      }        
   }
   
   /**
    * Registers only the empty groups; their structured types are added by copyUniversalTypes,
    * which finds each group again by name.
    */
   private void copyTypeGroups(){
      for(WTypeGroup wTypeGroup : source.getTypeGroups()){        
         PojoRTypeGroup typeGroup = new PojoRTypeGroup(wTypeGroup.getPersistentName(), getNames(wTypeGroup), getAbbreviations(wTypeGroup), getDescriptions(wTypeGroup), getPluralNames(wTypeGroup));        
         target.add(typeGroup);
      }
   }
   
   /**
    * Walks the types through their groups so that each new structured type lands in the target
    * group with the same persistent name.
    */
   private void copyUniversalTypes(){
      for(WTypeGroup wTypeGroup : source.getTypeGroups()){
         for(WUniversalTypeExpression wType : wTypeGroup.getUniversalTypes()){
            // Mixins get no structured type of their own; their features reach the using types as
            // MIXIN feature groups. They are filtered out here because determineOriginalType would
            // throw for them.
            if(!WMixinTypeExpression.class.isInstance(wType)){
               OriginalWType originalType = determineOriginalType(wType);
               String persistentName = wType.getPersistentName();
               I18nString names = getNames(wType); 
               I18nString abbreviations = getAbbreviations(wType);
               I18nString descriptions = getDescriptions(wType);
               I18nString pluralNames = getPluralNames(wType); 
               PojoRStructuredType type = new PojoRStructuredType(originalType, persistentName, names, abbreviations, descriptions, pluralNames); 
               target.findTypeGroupByPersistentName(wTypeGroup.getPersistentName()).add(type);
            }
         }
      }
   }
   
   
   /**
    * Gives each structured type its feature groups before any property is copied, because
    * copyProperties and the relationship pass only look groups up and throw when one is missing.
    */
   private void copyFeatureGroups(){
      for(WClassExpression wClass : source.getClassExpressions()){
         // For classes, an INHERITED group is created only when a super class exists, and it is
         // named after that direct super class.
         PojoRStructuredType rStructured = target.findStructuredTypeByPersistentName(wClass.getPersistentName());
         
         // copy inherited features
         if(wClass.getSuper() != null){
            rStructured.add(new PojoRFeatureGroup(wClass.getSuper().getPersistentName(), getNames(wClass.getSuper()), getAbbreviations(wClass.getSuper()), getDescriptions(wClass.getSuper()), getPluralNames(wClass.getSuper()), FragmentKind.INHERITED));
         }
         
         // copy mixin features 
         createMixinFeatureGroups(wClass, rStructured);
      }
      
      // Roles always get an INHERITED group named after their class expression, whether or not any
      // property is actually inherited.
      for(WRoleExpression wRole : source.getRoleExpressions()){
         PojoRStructuredType rStructured = target.findStructuredTypeByPersistentName(wRole.getPersistentName());
         
         // copy inherited features
         rStructured.add(new PojoRFeatureGroup(wRole.getClassExpression().getPersistentName(), getNames(wRole.getClassExpression()), getAbbreviations(wRole.getClassExpression()), getDescriptions(wRole.getClassExpression()), getPluralNames(wRole.getClassExpression()), FragmentKind.INHERITED));
         
         // copy mixin features 
         createMixinFeatureGroups(wRole, rStructured);
      }
      
      // Phases are treated like roles: one INHERITED group named after their class expression,
      // then one group per mixin.
      for(WPhaseExpression wPhase : source.getPhaseExpressions()){
         PojoRStructuredType rStructured = target.findStructuredTypeByPersistentName(wPhase.getPersistentName());
         
         rStructured.add(new PojoRFeatureGroup(wPhase.getClassExpression().getPersistentName(), getNames(wPhase.getClassExpression()), getAbbreviations(wPhase.getClassExpression()), getDescriptions(wPhase.getClassExpression()), getPluralNames(wPhase.getClassExpression()), FragmentKind.INHERITED));
         
         // copy mixin features 
         createMixinFeatureGroups(wPhase, rStructured);
      }
      
      // Relationship types get mixin groups only. Any inherited property or inherited relationship
      // end on them would therefore make getInheritedFeatureGroup throw.
      for(WRelationshipTypeExpression wRelationhip : source.getRelationshipTypes()){
         PojoRStructuredType rStructured = target.findStructuredTypeByPersistentName(wRelationhip.getPersistentName());
         createMixinFeatureGroups(wRelationhip, rStructured);         
      }
   }
   
   /**
    * Creates one MIXIN group per mixin, named after it; resolveFeatureGroup later matches on that
    * name.
    */
   private void createMixinFeatureGroups(WUniversalTypeExpression wUniversal, PojoRStructuredType rStructured){
      for(WMixinTypeExpression mixin : wUniversal.getMixins()){
         rStructured.add(new PojoRFeatureGroup(mixin.getPersistentName(), getNames(mixin), getAbbreviations(mixin), getDescriptions(mixin), getPluralNames(mixin), FragmentKind.MIXIN));
      }
   }
   
   /**
    * holderPersistentName is the receiving structured type, not the type that declares the
    * property. An inherited or mixin property is therefore recorded under the type it is copied
    * into.
    */
   private PojoRProperty rPropFor(WPropertyExpression wProp, String holderPersistentName, RValueTypeExpression<?> type){
      String persistentName = wProp.getPersistentName();
      I18nString names = getNames(wProp); 
      I18nString abbreviations = getAbbreviations(wProp);
      I18nString descriptions = getDescriptions(wProp);
      I18nString pluralNames = getPluralNames(wProp); 
      int lowerBound = wProp.getLowerBound();
      int upperBound = wProp.getUpperBound();
      boolean defining = wProp.isDefining();
      boolean suitableForDisplay = wProp.isSuitableForDisplay();
      boolean unique = wProp.isUnique();
      boolean temporal = wProp.isTemporal();
      return new PojoRProperty(holderPersistentName, persistentName, names, abbreviations, descriptions, pluralNames, lowerBound, upperBound, defining, suitableForDisplay, unique, temporal, type);
   }
   
   /**
    * Fills three kinds of group in a fixed order: owned (predefined then defined), mixin, then
    * inherited. The normalized name set is checked only in the last pass, so a property already
    * placed in the owned group or a mixin group is not added again to the inherited group.
    */
   private void copyProperties() {
      for (WUniversalTypeExpression wUniversal : this.source.getUniversalTypes()) {
         PojoRStructuredType rStructured = this.target.findStructuredTypeByPersistentName(wUniversal.getPersistentName());
         // The returned set is mutable and keeps growing through the mixin and inheritance passes
         // below.
         Set<String> alreadyCopiedPNames = this.copySelfProperties(wUniversal, rStructured);
         // copy properties from mixins
         for (WMixinTypeExpression mixin : wUniversal.getMixins()) {
            // no duplicate feature group creation:
            PojoRFeatureGroup featureGroup = this.resolveFeatureGroup(rStructured, mixin);
            // create property in every R-* from the mixin
            for (WPropertyExpression wProperty : mixin.getAllProperties()) {
               // The value type must already exist in the target; enumerations and decorated types
               // were added by earlier passes.
               PojoRProperty rProperty = this.rPropFor(wProperty, rStructured.getPersistentName(),
                     this.target.findValueTypeByPersistentName(wProperty.getType().getPersistentName()));
               featureGroup.addFeature(rProperty);
               alreadyCopiedPNames.add(NamedUtil.normalize(rProperty.getPersistentName()));
            }
         }
         // copy properties from inheritance and direct definition
         for (WPropertyExpression wProperty : wUniversal.getAllProperties()) {
            // if the property was already defined by a mixin, skip it
            if (!alreadyCopiedPNames.contains(NamedUtil.normalize(wProperty.getPersistentName()))) {
               // Every property that is neither owned nor from a mixin is filed under the first
               // INHERITED group. For example, class B extends A and A defines "cost": for B,
               // "cost" is not in the set, so it lands in the group named A. For a class without a
               // super class this lookup throws MetamodelException.
               PojoRFeatureGroup inhertiedGroup = this.getInheritedFeatureGroup(rStructured);
               PojoRProperty rProperty = this.rPropFor(wProperty, rStructured.getPersistentName(),
                     this.target.findValueTypeByPersistentName(wProperty.getType().getPersistentName()));
               inhertiedGroup.addFeature(rProperty);
               alreadyCopiedPNames.add(NamedUtil.normalize(rProperty.getPersistentName()));
            }
         }
      }
   }

   /**
    * Copys all properties from the given Universal which are defined in itself, i.e. predefined and defined.
    * Note that, because these properties are defined in self (own), they all get put into the owned FeatureGroup
    * @param wUniversal The Universal who's properties shall be copied
    * @param rStructured The processed RUniversal
    * @return The resulting alreadyCopiedPNames Set
    */
   private Set<String> copySelfProperties(final WUniversalTypeExpression wUniversal, final PojoRStructuredType rStructured) {
      // Names are stored normalized with NamedUtil.normalize, so later lookups must normalize too
      // or duplicates slip through.
      Set<String> alreadyCopied = Sets.newHashSet();
      
      // Predefined properties go into the owned group first, in the order of the constants list. A
      // null from the lookup means this type lacks that predefined property and it is skipped.
      for (String predefinedPersistentName : ElasticMiConstants.PREDEFINED_PROPERTIES_PERSISTENT_NAMES) {
         // look up the predefined property on the universal
         WPropertyExpression wProperty = wUniversal.findPropertyByPersistentName(predefinedPersistentName);
         if(wProperty != null) {
            PojoRProperty rProperty = this.rPropFor(wProperty, rStructured.getPersistentName(),
                  this.target.findValueTypeByPersistentName(wProperty.getType().getPersistentName()));
            rStructured.getOwnedFeaturesGroup().addFeature(rProperty);
            alreadyCopied.add(NamedUtil.normalize(rProperty.getPersistentName()));
         }
      }
      
      // copy defined properties: 
      for (WPropertyExpression wProperty : wUniversal.getDefinedProperties()) {
         // A defined property that is also predefined was copied in the loop above; the name check
         // keeps it from being added to the owned group twice.
         if(!alreadyCopied.contains(NamedUtil.normalize(wProperty.getPersistentName()))) {
            // only copy if not yet copied (because not defined before)
            PojoRProperty rProperty = this.rPropFor(wProperty, rStructured.getPersistentName(),
                  this.target.findValueTypeByPersistentName(wProperty.getType().getPersistentName()));
            rStructured.getOwnedFeaturesGroup().addFeature(rProperty);
            alreadyCopied.add(NamedUtil.normalize(rProperty.getPersistentName()));
         }
      }
      return alreadyCopied;
   }

   /**
    * Finds the MIXIN group that createMixinFeatureGroups made for this mixin, comparing names with
    * NamedUtil.areSame. A miss means the feature group pass and the property pass disagree,
    * reported as MetamodelException code 1.
    */
   private PojoRFeatureGroup resolveFeatureGroup(PojoRStructuredType rStructured, WMixinTypeExpression mixin) {
      for(PojoRFeatureGroup group : rStructured.pojoRFeatureGroups()) { 
         if(NamedUtil.areSame(mixin.getPersistentName(), group.getPersistentName())){
            return group;
         }
      }
      throw new MetamodelException(1,
            "Internal error while copying the WMetamodel to RMetamodel: The structured type " 
            + rStructured.getPersistentName() + " is missing a feature group for the mixin " + mixin.getPersistentName());
   }
   
   /**
    * Returns the first INHERITED group, so all inherited properties and ends share it regardless
    * of which ancestor declares them.
    */
   private PojoRFeatureGroup getInheritedFeatureGroup(PojoRStructuredType rStructured) {
      for(PojoRFeatureGroup group : rStructured.pojoRFeatureGroups()) { 
         if(FragmentKind.INHERITED.equals(group.getKind())){
            return group;
         }
      }
      throw new MetamodelException(1, "Inherited feature group missing, while an inherited property still exists!");
   }
   
   /**
    * Handles each type's own ends first, then the inherited ones. getAllRelationshipEnds also
    * returns defined ends, so the contains check (a linear equals scan) stops them from being
    * processed twice.
    */
   private void copyRelationships(){
      for(WUniversalTypeExpression wUTE : source.getUniversalTypes()){
         List<WRelationshipEndExpression> definedRelEnds = wUTE.getDefinedRelationshipEnds();
         // copy defined relationship ends
         for(WRelationshipEndExpression wEnd0 : definedRelEnds){            
            copyRelationshipByRelationshipEnd(wUTE, wEnd0);
         }
         // copy the remaining relationship ends and skip the ones we already copied above
         for(WRelationshipEndExpression wEnd0 : wUTE.getAllRelationshipEnds()){
            if(!definedRelEnds.contains(wEnd0)){
               copyRelationshipByRelationshipEnd(wUTE, wEnd0);
            }
         }
      }
   }
   
   /**
    * Builds a pair of R ends for one W end and its opposite and registers the relationship once.
    * Each R end records its holder, the opposite structured type and the opposite end's name.
    * Because the holder is the type being processed, a subtype that inherits an end gets ends
    * carrying its own name rather than the declaring type's.
    */
   private void copyRelationshipByRelationshipEnd(WUniversalTypeExpression wEnd0Holder, WRelationshipEndExpression wEnd0){
      WRelationshipExpression wRelationship = findWRelationshipByRelationshipEnd(wEnd0);
      WRelationshipEndExpression wEnd1 = wEnd0.getOpposite();
      // The type an end points to is the holder of the opposite end.
      WUniversalTypeExpression wEnd1Holder = wEnd0.getType();
      PojoRStructuredType rEnd0Holder = target.findStructuredTypeByPersistentName(wEnd0Holder.getPersistentName());
      PojoRStructuredType rEnd1Holder = target.findStructuredTypeByPersistentName(wEnd1Holder.getPersistentName());
      
      PojoRRelationshipEnd end0 = new PojoRRelationshipEnd(rEnd0Holder.getPersistentName(), wEnd0.getPersistentName(), getNames(wEnd0), getAbbreviations(wEnd0), getDescriptions(wEnd0), getPluralNames(wEnd0), wEnd0.getLowerBound(), wEnd0.getUpperBound(), wEnd0.isSuitableForDisplay(), wEnd0.isSelfRelationship(), wEnd0.isDefining(), rEnd1Holder, wEnd1.getPersistentName());
      PojoRRelationshipEnd end1 = new PojoRRelationshipEnd(rEnd1Holder.getPersistentName(), wEnd1.getPersistentName(), getNames(wEnd1), getAbbreviations(wEnd1), getDescriptions(wEnd1), getPluralNames(wEnd1), wEnd1.getLowerBound(), wEnd1.getUpperBound(), wEnd1.isSuitableForDisplay(), wEnd1.isSelfRelationship(), wEnd1.isDefining(), rEnd0Holder, wEnd0.getPersistentName());
      
      // Built before the existence check and discarded when the pair is already present, for
      // example when the opposite holder was processed earlier.
      PojoRRelationshipExpression relationship = new PojoRRelationshipExpression(end0, end1, wRelationship.isTypeItemRelationship(), wRelationship.isAcyclic());
      
      // only add if not already copied from the opposite end
      if(!rRelationshipExpressionExists(end0, end1)){
         
         // add the relationship ends to the corresponding PojoRFeatureGroups
         if(wEnd0Holder.getDefinedRelationshipEnds().contains(wEnd0)){
            // An end defined by its holder goes into the owned group; an inherited one goes into
            // the holder's INHERITED group, which must exist or MetamodelException is thrown.
            rEnd0Holder.getOwnedFeaturesGroup().addFeature(end0);
         }else{
            getInheritedFeatureGroup(rEnd0Holder).addFeature(end0);
         }
         
         if(wEnd1Holder.getDefinedRelationshipEnds().contains(wEnd1)){
            rEnd1Holder.getOwnedFeaturesGroup().addFeature(end1);
         } else {
            getInheritedFeatureGroup(rEnd1Holder).addFeature(end1);            
         }
         
         // Only reached when neither orientation of the end pair is present yet, which keeps the
         // relationship list free of mirrored duplicates.
         target.add(relationship);
      }            
   }
   
   /**
    * Scans all relationships and reads ends at indexes 0 and 1, so every W relationship must have
    * at least two ends. An end that belongs to no relationship ends the whole copy with
    * MetamodelException.
    */
   private WRelationshipExpression findWRelationshipByRelationshipEnd(WRelationshipEndExpression relationshipEnd){
      for(WRelationshipExpression relationship : source.getRelationships()){
         List<WRelationshipEndExpression> relEnds = relationship.getRelationshipEnds();
         if(relEnds.get(0).equals(relationshipEnd) || relEnds.get(1).equals(relationshipEnd)){
            return relationship;
         }
      }
      throw new MetamodelException(1, "Internal error: could not find relationship for WRelationshipEnd with persistent name " + relationshipEnd.getPersistentName());      
   }
   
   /**
    * Matches the pair in either orientation: (a,b) and (b,a) count as the same relationship. The
    * freshly built ends are compared with stored ones through their equals, so this check depends
    * on how the relationship end class defines equality. Each call scans every relationship copied
    * so far.
    */
   private boolean rRelationshipExpressionExists(RRelationshipEndExpression end0, RRelationshipEndExpression end1){
      for(RRelationshipExpression relationship : target.getRelationships()){
         List<RRelationshipEndExpression> relEnds = relationship.getRelationshipEnds();
         if((relEnds.get(0).equals(end0) && relEnds.get(1).equals(end1)) || (relEnds.get(1).equals(end0) && relEnds.get(0).equals(end1))){
            return true;
         }
      }
      return false;      
   }
   
   
   
   /**
    * Fills one entry for each locale in I18nString.getLocales() from the expression's localized
    * name. The other three helpers work the same way for plural names, abbreviations and
    * descriptions.
    */
   public static I18nString getNames(WNamedExpression namedExpression) {
      I18nString names = new I18nString();
      for (Locale locale : I18nString.getLocales()) {
         names.set(locale, namedExpression.getName(locale));
      }
      return names;
   }

   public static I18nString getPluralNames(WNamedExpression namedExpression) {
      I18nString pluralNames = new I18nString();
      for (Locale locale : I18nString.getLocales()) {
         pluralNames.set(locale, namedExpression.getPluralName(locale));
      }
      return pluralNames;
   }
   
   public static I18nString getAbbreviations(WNamedExpression namedExpression) {
      I18nString abbreviations = new I18nString();
      for (Locale locale : I18nString.getLocales()) {
         abbreviations.set(locale, namedExpression.getAbbreviation(locale));
      }
      return abbreviations;
   }

   public static I18nString getDescriptions(WNamedExpression namedExpression) {
      I18nString descriptions = new I18nString();
      for (Locale locale : I18nString.getLocales()) {
         descriptions.set(locale, namedExpression.getDescription(locale));
      }
      return descriptions;
   }
   
   /**
    * Order of checks decides the kind when a type implements several of these interfaces. Mixins
    * and any other kind end in UnsupportedOperationException, which is why copyUniversalTypes
    * filters mixins out first.
    */
   public static OriginalWType determineOriginalType(WUniversalTypeExpression type){
      if(type instanceof WClassExpression){
         return OriginalWType.CLASS;
      } else if(type instanceof WRelationshipTypeExpression){
         return OriginalWType.RELATIONSHIP;
      } else if(type instanceof WRoleExpression){
         return OriginalWType.ROLE;
      } else if(type instanceof WPhaseExpression){
         return OriginalWType.PHASE;
      } else{
         throw new UnsupportedOperationException("Could not determine OriginalType for " + type);
      }
   }
}
