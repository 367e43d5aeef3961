/*
 * Presents a filtered view of a base read metamodel, hiding types, properties and relationship
 * ends that callers register through the mask methods. Each mask call first resolves its argument
 * to the base metamodel's own instance, then records it in one of three shared collections. Every
 * query reads the base metamodel and drops what those collections contain. Structured types,
 * relationships and relationship ends are returned inside inner wrapper classes, so navigating
 * from a returned element applies the same collections again. Enumeration, atomic and value types
 * are passed through unchanged.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.read.mask;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RAbstractValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RAtomicDataTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureGroup;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNamedExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNominalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RTypeGroup;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.BindingSet;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.math.BigInteger;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Helper class for generating a view of a metamodel that only exhibits a subset of features, types or relationships of the type.
 * </p>
 * 
 * The masking behaves in the following ways:
 * <ul>
 * <li>A <em>masked</em> type is omitted from the metamodel and the type groups, and its relationship ends are masked as well.</li>
 * <li>A <em>masked</em> property is omitted from the type and its feature groups.</li>
 * <li>A relationship with a <em>masked</em> end is omitted from the metamodel.</li>
 * </ul>
 * 
 */
public class MaskingMetamodel implements RMetamodel, RMetamodelMasker {
   /**
    * Explicitly set serial number to ensure compatibility.
    */
   private static final long                                     serialVersionUID           = 7899814086803140457L;

   /**
    * Holds instances taken from the base metamodel, never the caller's argument, so contains
    * checks against base query results find them by equals.
    */
   private final Set<RStructuredTypeExpression>                  maskedTypes                = Sets.newHashSet();
   /**
    * Ends taken from the base relationships. Any listed end hides its whole relationship from
    * getRelationships and is dropped from the end lists of types and feature groups.
    */
   private final Set<RRelationshipEndExpression>                 maskedRelationshipEnds     = Sets.newHashSet();
   /**
    * Keyed by a type's persistent name. mask(type, property) stores under the canonic base's name,
    * and readers look up the wrapped type's own name. A missing key gives null, which filterMasked
    * treats as nothing masked.
    */
   private final Map<String, Set<RPropertyExpression>>           maskedProperties           = Maps.newHashMap();

   /**
    * Not final, because reBase replaces it while keeping the masked collections.
    */
   private RMetamodel                                         baseMetamodel;

   /**
    * ctor
    * @param baseMetamodel to mask
    */
   public MaskingMetamodel(RMetamodel baseMetamodel) {
      this.baseMetamodel = baseMetamodel;
   }

   /**
    * The recorded collections are not cleared, so entries taken from the old base keep filtering
    * only where elements of the new base compare equal to them.
    */
   public void reBase(RMetamodel newBaseMetamodel) {
      this.baseMetamodel = newBaseMetamodel;
   }

   @Override
   public void mask(RStructuredTypeExpression type) {
      // Looking up by persistent name maps a type from any view, including a wrapper, to the base
      // instance. If the name is unknown, the canonic base's name is tried next, so masking a
      // non-canonic type masks its canonic base.
      RStructuredTypeExpression typeToMask = baseMetamodel.findStructuredTypeByPersistentName(type.getPersistentName());
      if (typeToMask == null && type.getCanonicBase() != null) {
         typeToMask = baseMetamodel.findStructuredTypeByPersistentName(type.getCanonicBase().getPersistentName());
      }
      // An unknown type is ignored. A repeated call returns here without walking the relationship
      // ends again.
      if (typeToMask == null || maskedTypes.contains(typeToMask)) {
         return;
      }
      maskedTypes.add(typeToMask);
      // mask all relationship ends of the type
      for (RRelationshipEndExpression relEnd : typeToMask.getAllRelationshipEnds()) {
         // Resolves by name and opposite type name to the instance held in the base relationships,
         // the same objects that filterFullyOrPartiallyMaskedRelations later tests.
         RRelationshipEndExpression relEndToMask = findRelationshipEnd(relEnd, baseMetamodel.getRelationships());
         if (relEndToMask != null) {
            maskedRelationshipEnds.add(relEndToMask);
            // The opposite is masked too, so the other type no longer lists an end that leads to
            // the hidden type.
            maskedRelationshipEnds.add(relEndToMask.getOpposite());
         }
      }
   }

   @Override
   public void mask(RRelationshipExpression relationship) {
      // Only the first end is used as the key, because findRelationship accepts it at either
      // position of a relationship's two ends.
      RRelationshipExpression toMask = MaskingMetamodel.findRelationship(relationship.getRelationshipEnds().get(0), baseMetamodel.getRelationships());
      if (toMask != null) {
         // Masking both ends removes the relationship from getRelationships and removes its ends
         // from both types.
         maskedRelationshipEnds.addAll(toMask.getRelationshipEnds());
      }
   }

   @Override
   public void mask(RRelationshipEndExpression relationshipEnd) {
      // Only this end is recorded. The opposite end stays visible on its own type, but the
      // relationship still disappears from getRelationships because one masked end is enough.
      RRelationshipEndExpression relToMask = MaskingMetamodel.findRelationshipEnd(relationshipEnd, baseMetamodel.getRelationships());
      if (relToMask != null) {
         maskedRelationshipEnds.add(relToMask);
      }
   }

   @Override
   public void mask(RStructuredTypeExpression type, RPropertyExpression property) {
      // Properties are recorded against the canonic base, and the property is looked up on that
      // type so the stored instance is the base's.
      RStructuredTypeExpression actualType = type.getCanonicBase() == null ? type : type.getCanonicBase();
      RPropertyExpression actualProperty = actualType.findPropertyByPersistentName(property.getPersistentName());
      // Creates the per-type set on first use. Later calls for the same type name add to it.
      if (this.maskedProperties.get(actualType.getPersistentName()) == null) {
         this.maskedProperties.put(actualType.getPersistentName(), Sets.<RPropertyExpression> newHashSet());
      }
      this.maskedProperties.get(actualType.getPersistentName()).add(actualProperty);
   }

   @Override
   public List<RTypeExpression<?>> getTypes() {
      // The copy widens the element type to match the generic signature. Only structured types can
      // be in it, so other type kinds always pass through, and structured results come back
      // wrapped.
      return this.wrap(MaskingMetamodel.filterMasked(baseMetamodel.getTypes(), Sets.<RTypeExpression<?>> newHashSet(this.maskedTypes)));
   }

   @Override
   public List<RNominalEnumerationExpression> getEnumerationTypes() {
      // Value-like types have no masking, so this getter and the next few return the base lists as
      // they are.
      return this.baseMetamodel.getEnumerationTypes();
   }

   @Override
   public List<RAtomicDataTypeExpression<?>> getAtomicDataTypes() {
      return this.baseMetamodel.getAtomicDataTypes();
   }

   @Override
   public List<RAtomicDataTypeExpression<?>> getDecoratedAtomicDataTypes() {
      return this.baseMetamodel.getDecoratedAtomicDataTypes();
   }

   @Override
   public List<RAbstractValueTypeExpression> getAbstractValueTypes() {
      return this.baseMetamodel.getAbstractValueTypes();
   }

   @Override
   public List<RValueTypeExpression<?>> getValueTypes() {
      return this.baseMetamodel.getValueTypes();
   }

   @Override
   public List<RRelationshipExpression> getRelationships() {
      // Filtering runs on base instances first, and wrapping comes after, so the contains checks
      // compare base ends with base ends.
      return this.wrap(this.filterFullyOrPartiallyMaskedRelations(this.baseMetamodel.getRelationships(), this.maskedRelationshipEnds));
   }

   /**
    * Drops a relationship if at least one of its ends is in the given set. For example, a
    * relationship with ends a and b is dropped when only b was masked through
    * mask(relationshipEnd). The scan does not stop early, but the outcome is the same.
    */
   private Collection<RRelationshipExpression> filterFullyOrPartiallyMaskedRelations(List<RRelationshipExpression> relationships,
      Set<RRelationshipEndExpression> maskedRelEndsForFiltering) {
      List<RRelationshipExpression> result = Lists.newArrayList();
      for (RRelationshipExpression relationship : relationships) {
         boolean isMasked = false;
         for (RRelationshipEndExpression relEnd : relationship.getRelationshipEnds()) {
            if (maskedRelEndsForFiltering.contains(relEnd)) {
               isMasked = true;
            }
         }
         if (!isMasked) {
            result.add(relationship);
         }
      }
      return result;
   }

   @Override
   public RValueTypeExpression<?> findValueTypeByPersistentName(String persistentName) {
      return this.baseMetamodel.findValueTypeByPersistentName(persistentName);
   }

   @Override
   public List<RTypeGroup> getTypeGroups() {
      // Every base group is returned, even one whose types are all masked. Such a group then
      // reports an empty type list, because MaskedTypeGroup filters on each call.
      List<RTypeGroup> maskedGroups = Lists.newArrayList();
      for (RTypeGroup baseGroup : this.baseMetamodel.getTypeGroups()) {
         maskedGroups.add(new MaskedTypeGroup(baseGroup));
      }
      return maskedGroups;
   }

   @Override
   public RTypeGroup findTypeGroupByPersistentName(String persistentName) {
      // A name the base does not know stays null instead of being wrapped.
      RTypeGroup baseGroup = this.baseMetamodel.findTypeGroupByPersistentName(persistentName);
      if (baseGroup == null) {
         return null;
      }
      return new MaskedTypeGroup(baseGroup);
   }

   @Override
   public List<RStructuredTypeExpression> getStructuredTypes() {
      return this.wrap(MaskingMetamodel.filterMasked(this.baseMetamodel.getStructuredTypes(), this.maskedTypes));
   }

   @Override
   public RStructuredTypeExpression findStructuredTypeByPersistentName(String persistentName) {
      // A masked type becomes null in filterMasked, and wrap passes null on, so masked and unknown
      // names look the same to the caller.
      return this.wrap(MaskingMetamodel.filterMasked(this.baseMetamodel.findStructuredTypeByPersistentName(persistentName), this.maskedTypes));
   }

   /**
    * Builds a new list in the source order. Each element goes through the single-element wrap.
    */
   private <T> List<T> wrap(Collection<T> elements) {
      List<T> result = Lists.newArrayList();
      for (T element : elements) {
         result.add(this.wrap(element));
      }
      return result;
   }

   @SuppressWarnings("unchecked")
   private <T> T wrap(T element) {
      if (element == null) {
         return null;
      }
      if (element instanceof RStructuredTypeExpression) {
         return (T) new MaskedStructuredType((RStructuredTypeExpression) element);
      }
      if (element instanceof RRelationshipExpression) {
         return (T) new MaskedRelationship((RRelationshipExpression) element);
      }
      if (element instanceof RRelationshipEndExpression) {
         return (T) new MaskedRelationshipEnd((RRelationshipEndExpression) element);
      }
      return element;
   }

   /**
    * Keeps the order of the input and leaves out null and masked ends.
    */
   private List<RRelationshipEndExpression> filterRelationshipEnds(Collection<RRelationshipEndExpression> relEnds) {
      List<RRelationshipEndExpression> filteredRelEnds = Lists.newArrayList();
      for (RRelationshipEndExpression relEnd : relEnds) {
         RRelationshipEndExpression filtered = filterRelationshipEnd(relEnd);
         if (filtered != null) {
            filteredRelEnds.add(filtered);
         }
      }
      return filteredRelEnds;
   }

   private RRelationshipEndExpression filterRelationshipEnd(RRelationshipEndExpression relationshipEnd) {
      // A null input gives null, which lets the find methods report absence unchanged.
      if (relationshipEnd == null || maskedRelationshipEnds.contains(relationshipEnd)) {
         return null;
      }
      return relationshipEnd;
   }

   /**
    * A null masked collection means nothing is masked for that type, and a copy of all elements is
    * returned. Otherwise each element is tested, and the result keeps its order.
    */
   private static <T> List<T> filterMasked(Collection<T> all, Collection<T> masked) {
      if (masked == null) {
         return Lists.newArrayList(all);
      }
      List<T> result = Lists.newArrayList();
      for (T element : all) {
         T filtered = filterMasked(element, masked);
         if (filtered != null) {
            result.add(filtered);
         }
      }
      return result;
   }

   /**
    * The null checks come before contains, so a missing candidate or a missing mask set never
    * reaches the collection.
    */
   private static <T> T filterMasked(T candidate, Collection<T> masked) {
      if (candidate == null) {
         return null;
      }
      if (masked == null) {
         return candidate;
      }
      return masked.contains(candidate) ? null : candidate;
   }

   /**
    * Matches by the end's persistent name plus the persistent name of its opposite's type, not by
    * identity. This lets an end from a wrapper or another metamodel map to the base instance.
    * Example: an end named "parent" whose opposite type is "X" matches the first base end with the
    * same two names. The first match wins, and null means none.
    */
   private static RRelationshipEndExpression findRelationshipEnd(RRelationshipEndExpression relEnd, Collection<RRelationshipExpression> relationships) {
      for (RRelationshipExpression relationship : relationships) {
         for (RRelationshipEndExpression relEndCandidate : relationship.getRelationshipEnds()) {
            if (relEndCandidate.getPersistentName().equals(relEnd.getPersistentName())
                  && relEndCandidate.getOpposite().getType().getPersistentName().equals(relEnd.getOpposite().getType().getPersistentName())) {
               return relEndCandidate;
            }
         }
      }
      return null;
   }

   /**
    * Because && binds tighter than ||, a relationship matches when the given end's name is at
    * index 0 and the type at index 1 matches the end's opposite type, or the same holds mirrored.
    * Both indexes are read, so the relationship must have two ends.
    */
   private static RRelationshipExpression findRelationship(RRelationshipEndExpression relEnd, Collection<RRelationshipExpression> relationships) {
      for (RRelationshipExpression relationship : relationships) {
         if (relationship.getRelationshipEnds().get(0).getPersistentName().equals(relEnd.getPersistentName())
               && relationship.getRelationshipEnds().get(1).getType().getPersistentName().equals(relEnd.getOpposite().getType().getPersistentName())
               || relationship.getRelationshipEnds().get(1).getPersistentName().equals(relEnd.getPersistentName())
               && relationship.getRelationshipEnds().get(0).getType().getPersistentName().equals(relEnd.getOpposite().getType().getPersistentName())) {
            return relationship;
         }
      }
      return null;
   }

   /**
    * View of one base type. Properties are filtered by maskedProperties under the base's
    * persistent name, and relationship ends by maskedRelationshipEnds before they are wrapped.
    * Creating, deleting and evaluating objects go straight to the base.
    */
   private class MaskedStructuredType extends MaskedNamed<RStructuredTypeExpression> implements RStructuredTypeExpression {
      /**
       * Explicitly set serial number to ensure compatibility.
       */
      private static final long serialVersionUID = 9175603889432028858L;

      private MaskedStructuredType(RStructuredTypeExpression baseNamed) {
         super(baseNamed);
      }

      @Override
      public boolean areDomainEquivalent(ElasticValue<ObjectExpression> o1, ElasticValue<ObjectExpression> o2) throws IllegalStateException {
         return this.getBase().areDomainEquivalent(o1, o2);
      }

      @Override
      public List<RPropertyExpression> getDefinedProperties() {
         // maskedProperties.get may return null, which filterMasked reads as nothing masked, so
         // the base list comes back whole.
         return MaskingMetamodel.filterMasked(this.getBase().getDefinedProperties(), MaskingMetamodel.this.maskedProperties.get(this.getBase().getPersistentName()));
      }

      @Override
      public List<RPropertyExpression> getAllProperties() {
         return MaskingMetamodel.filterMasked(this.getBase().getAllProperties(), MaskingMetamodel.this.maskedProperties.get(this.getBase().getPersistentName()));
      }

      @Override
      public List<RRelationshipEndExpression> getDefinedRelationshipEnds() {
         // Filters the base ends, then wraps the survivors, so navigating from them through
         // getType or getOpposite stays inside this view.
         return MaskingMetamodel.this.wrap(MaskingMetamodel.this.filterRelationshipEnds(this.getBase().getDefinedRelationshipEnds()));
      }

      @Override
      public List<RRelationshipEndExpression> getAllRelationshipEnds() {
         return MaskingMetamodel.this.wrap(MaskingMetamodel.this.filterRelationshipEnds(this.getBase().getAllRelationshipEnds()));
      }

      @Override
      public RPropertyExpression findPropertyByPersistentName(String persistentName) {
         return MaskingMetamodel.filterMasked(this.getBase().findPropertyByPersistentName(persistentName),
               MaskingMetamodel.this.maskedProperties.get(this.getBase().getPersistentName()));
      }

      @Override
      public RRelationshipEndExpression findRelationshipEndByPersistentName(String persistentName) {
         return MaskingMetamodel.this.wrap(MaskingMetamodel.this.filterRelationshipEnd(this.getBase().findRelationshipEndByPersistentName(persistentName)));
      }

      @Override
      public List<RFeatureExpression<?, ?>> getDefinedFeatures() {
         // Properties come first and ends second, both already filtered by the methods this one
         // calls.
         List<RFeatureExpression<?, ?>> features = Lists.newArrayList();
         features.addAll(this.getDefinedProperties());
         features.addAll(this.getDefinedRelationshipEnds());
         return features;
      }

      @Override
      public List<RFeatureExpression<?, ?>> getAllFeatures() {
         List<RFeatureExpression<?, ?>> allFeatures = Lists.newArrayList();
         allFeatures.addAll(this.getAllProperties());
         allFeatures.addAll(this.getAllRelationshipEnds());
         return allFeatures;
      }

      @Override
      public RFeatureExpression<?, ?> findFeatureByPersistentName(String persistentName) {
         // A property wins over a relationship end with the same persistent name. Only when no
         // visible property matches are ends searched.
         RFeatureExpression<?, ?> result = this.findPropertyByPersistentName(persistentName);
         if (result != null) {
            return result;
         }
         return this.findRelationshipEndByPersistentName(persistentName);
      }

      @Override
      public String serialize(boolean inContext) {
         return this.getBase().serialize(inContext);
      }

      @Override
      public ElasticValue<ObjectExpression> apply(Model input) {
         return this.getBase().apply(input);
      }

      @Override
      public List<RFeatureGroup> getFeatureGroups() {
         List<RFeatureGroup> groups = Lists.newArrayList();
         for (RFeatureGroup group : this.getBase().getFeatureGroups()) {
            // Each group is given this type's persistent name, which equals the base's, so the
            // group filters properties under the same key as the type.
            groups.add(new MaskedFeatureGroup(group, this.getPersistentName()));
         }
         return groups;
      }

      @Override
      public RFeatureGroup getOwnedFeaturesGroup() {
         // Wrapped like getFeatureGroups, so the owned-features group hides the same properties
         // and ends.
         return new MaskedFeatureGroup(this.getBase().getOwnedFeaturesGroup(), this.getPersistentName());
      }

      @Override
      public OriginalWType getOriginalWType() {
         return this.getBase().getOriginalWType();
      }

      @Override
      public List<RFeatureExpression<?, ?>> getDefiningFeatures() {
         List<RFeatureExpression<?, ?>> features = Lists.newArrayList();
         features.addAll(this.getDefiningProperties());
         features.addAll(this.getDefiningRelationshipEnds());
         return features;
      }

      @Override
      public List<RPropertyExpression> getDefiningProperties() {
         // Defining properties are filtered with the same per-type set as defined and all
         // properties.
         return MaskingMetamodel.filterMasked(this.getBase().getDefiningProperties(), MaskingMetamodel.this.maskedProperties.get(this.getBase().getPersistentName()));
      }

      @Override
      public List<RRelationshipEndExpression> getDefiningRelationshipEnds() {
         return MaskingMetamodel.this.wrap(MaskingMetamodel.this.filterRelationshipEnds(this.getBase().getDefiningRelationshipEnds()));
      }

      @Override
      public boolean isCanonic() {
         // The wrapper always reports itself as non-canonic, while getCanonicBase still gives the
         // base's answer.
         return false;
      }

      @Override
      public RStructuredTypeExpression getCanonicBase() {
         return this.getBase().getCanonicBase();
      }

      @Override
      public boolean canEdit() {
         return this.getBase().canEdit();
      }

      @Override
      public boolean canCreate() {
         return this.getBase().canCreate();
      }

      @Override
      public boolean canDelete() {
         return this.getBase().canDelete();
      }

      @Override
      public ObjectExpression create(Model model) {
         return this.getBase().create(model);
      }

      @Override
      public ObjectExpression create(Model model, BigInteger id) {
         return this.getBase().create(model, id);
      }

      @Override
      public void delete(Model model, ObjectExpression object) {
         this.getBase().delete(model, object);
      }

      @Override
      public String getDomainIdentityValue(ObjectExpression object) {
         return this.getBase().getDomainIdentityValue(object);
      }

      @Override
      public String getDomainIdentitySignature() {
         return this.getBase().getDomainIdentitySignature();
      }

      @Override
      public boolean rEquals(Object obj) {
         // Equality is taken from MaskedNamed, which compares the base types, so a wrapper and its
         // base type are rEqual.
         return this.equals(obj); // mask reflects the same full type
      }

      @Override
      public int rHashCode() {
         // The base's hash code, taken through MaskedNamed, keeps rHashCode consistent with
         // rEquals.
         return this.hashCode();
      }

      @Override
      public boolean isInstance(ObjectExpression object) {
         return this.getBase().isInstance(object);
      }

   }

   /**
    * View of one base relationship end. Navigation to the type and the opposite end returns
    * wrappers, while bounds, flags and model operations go straight to the base.
    */
   private class MaskedRelationshipEnd extends MaskedNamed<RRelationshipEndExpression> implements RRelationshipEndExpression {
      /**
       * Explicitly set serial number to ensure compatibility.
       */
      private static final long serialVersionUID = 1L;

      private MaskedRelationshipEnd(RRelationshipEndExpression baseNamed) {
         super(baseNamed);
      }

      @Override
      public int getLowerBound() {
         return this.getBase().getLowerBound();
      }

      @Override
      public int getUpperBound() {
         return this.getBase().getUpperBound();
      }

      @Override
      public RStructuredTypeExpression getType() {
         // The target type is wrapped without checking maskedTypes, so an end that is still
         // visible can lead to its type's filtered view.
         return MaskingMetamodel.this.wrap(this.getBase().getType());
      }

      @Override
      public boolean isSuitableForDisplay() {
         return this.getBase().isSuitableForDisplay();
      }

      @Override
      public boolean isTechnical() {
         return this.getBase().isTechnical();
      }

      @Override
      public boolean isEditable() {
         return this.getBase().isEditable();
      }

      @Override
      public boolean isDefining() {
         return this.getBase().isDefining();
      }

      @Override
      public boolean isCanonic() {
         // Reported as non-canonic, in the same way as MaskedStructuredType.
         return false;
      }

      @Override
      public String serialize(boolean inContext) {
         return this.getBase().serialize(inContext);
      }

      @Override
      public boolean isSelfRelationship() {
         return this.getBase().isSelfRelationship();
      }

      @Override
      public RRelationshipEndExpression getOpposite() {
         // The opposite is wrapped without checking maskedRelationshipEnds. Ends masked by
         // mask(type) have their opposite masked as well.
         return MaskingMetamodel.this.wrap(this.getBase().getOpposite());
      }

      @Override
      public boolean isOriginCompatibleWith(RStructuredTypeExpression type) {
         return this.getBase().isOriginCompatibleWith(type);
      }

      @Override
      public ElasticValue<ObjectExpression> apply(ObjectExpression input) {
         return this.getBase().apply(input);
      }

      @Override
      public BindingSet apply(Model model) {
         // Model evaluation uses the base end, so masking limits only what the metamodel shows,
         // not which bindings are computed.
         return this.getBase().apply(model);
      }

      @Override
      public void connect(Model model, ElasticValue<ObjectExpression> from, ElasticValue<ObjectExpression> to) {
         this.getBase().connect(model, from, to);
      }

      @Override
      public void disconnect(Model model, ElasticValue<ObjectExpression> from, ElasticValue<ObjectExpression> to) {
         this.getBase().disconnect(model, from, to);
      }

   }

   /**
    * View of one base relationship that wraps its ends. It implements equality itself, because it
    * does not extend MaskedNamed.
    */
   private class MaskedRelationship implements RRelationshipExpression {

      /**
       * Explicitly set serial number to ensure compatibility.
       */
      private static final long             serialVersionUID = 1L;
      private final RRelationshipExpression baseRelationship;

      private MaskedRelationship(RRelationshipExpression baseRelationship) {
         this.baseRelationship = baseRelationship;
      }

      @Override
      public List<RRelationshipEndExpression> getRelationshipEnds() {
         // The ends are wrapped but not filtered. getRelationships only returns relationships with
         // no masked end, so for those the two lists agree.
         return MaskingMetamodel.this.wrap(this.baseRelationship.getRelationshipEnds());
      }

      @Override
      public RRelationshipEndExpression findRelationshipEndByPersistentName(String name) {
         return MaskingMetamodel.this.wrap(this.baseRelationship.findRelationshipEndByPersistentName(name));
      }

      @Override
      public boolean isAcyclic() {
         return this.baseRelationship.isAcyclic();
      }

      @Override
      public boolean isTypeItemRelationship() {
         return this.baseRelationship.isTypeItemRelationship();
      }

      @Override
      public BindingSet apply(Model model) {
         return this.baseRelationship.apply(model);
      }

      @Override
      public boolean equals(Object obj) {
         // Equal only to another MaskedRelationship over an equal base. Unlike MaskedNamed,
         // comparing with the raw base relationship gives false.
         if (!(obj instanceof MaskingMetamodel.MaskedRelationship)) {
            return false;
         }
         return this.baseRelationship.equals(((MaskingMetamodel.MaskedRelationship) obj).baseRelationship);
      }

      @Override
      public int hashCode() {
         // Hash code and equals both rest on the base relationship, so wrappers of the same base
         // match in hash-based collections.
         return this.baseRelationship.hashCode();
      }

      @Override
      public String toString() {
         return "Masking(" + this.baseRelationship.toString() + ")";
      }
   }

   /**
    * View of a feature group that applies the same filtering as MaskedStructuredType, using the
    * owning type's key passed in by that type.
    */
   private class MaskedFeatureGroup extends MaskedNamed<RFeatureGroup> implements RFeatureGroup {

      /**
       * Explicitly set serial number to ensure compatibility.
       */
      private static final long serialVersionUID = 8325441263552207821L;
      /**
       * Key into maskedProperties, taken from the type that created this group.
       */
      private final String      typePersistentName;

      private MaskedFeatureGroup(RFeatureGroup baseNamed, String typePersistentName) {
         super(baseNamed);
         this.typePersistentName = typePersistentName;
      }

      @Override
      public List<RPropertyExpression> getDefinedProperties() {
         // A null set for this key means no property of the type is masked, and the base list is
         // returned as a copy.
         return MaskingMetamodel.filterMasked(this.getBase().getDefinedProperties(), MaskingMetamodel.this.maskedProperties.get(this.typePersistentName));
      }

      @Override
      public List<RPropertyExpression> getAllProperties() {
         return MaskingMetamodel.filterMasked(this.getBase().getAllProperties(), MaskingMetamodel.this.maskedProperties.get(this.typePersistentName));
      }

      @Override
      public List<RRelationshipEndExpression> getDefinedRelationshipEnds() {
         // Ends are filtered against base instances and then wrapped, in the same order of steps
         // as in MaskedStructuredType.
         return MaskingMetamodel.this.wrap(MaskingMetamodel.this.filterRelationshipEnds(this.getBase().getDefinedRelationshipEnds()));
      }

      @Override
      public List<RRelationshipEndExpression> getAllRelationshipEnds() {
         return MaskingMetamodel.this.wrap(MaskingMetamodel.this.filterRelationshipEnds(this.getBase().getAllRelationshipEnds()));
      }

      @Override
      public RPropertyExpression findPropertyByPersistentName(String persistentName) {
         return MaskingMetamodel.filterMasked(this.getBase().findPropertyByPersistentName(persistentName),
               MaskingMetamodel.this.maskedProperties.get(this.typePersistentName));
      }

      @Override
      public RRelationshipEndExpression findRelationshipEndByPersistentName(String persistentName) {
         return MaskingMetamodel.this.wrap(MaskingMetamodel.this.filterRelationshipEnd(this.getBase().findRelationshipEndByPersistentName(persistentName)));
      }

      @Override
      public List<RFeatureExpression<?, ?>> getDefinedFeatures() {
         List<RFeatureExpression<?, ?>> definedFeatures = Lists.newArrayList();
         definedFeatures.addAll(this.getDefinedProperties());
         definedFeatures.addAll(this.getDefinedRelationshipEnds());
         return definedFeatures;
      }

      @Override
      public List<RFeatureExpression<?, ?>> getAllFeatures() {
         List<RFeatureExpression<?, ?>> features = Lists.newArrayList();
         features.addAll(this.getAllProperties());
         features.addAll(this.getAllRelationshipEnds());
         return features;
      }

      @Override
      public RFeatureExpression<?, ?> findFeatureByPersistentName(String persistentName) {
         // Properties take precedence over relationship ends, as in
         // MaskedStructuredType.findFeatureByPersistentName.
         RFeatureExpression<?, ?> feature = this.findPropertyByPersistentName(persistentName);
         if (feature != null) {
            return feature;
         }
         return this.findRelationshipEndByPersistentName(persistentName);
      }

      @Override
      public FragmentKind getKind() {
         // The kind is read from the base group, because masking never changes a group's kind.
         return this.getBase().getKind();
      }

   }

   /**
    * View of a type group that drops masked types and wraps the others, each time it is queried.
    */
   private class MaskedTypeGroup extends MaskedNamed<RTypeGroup> implements RTypeGroup {

      /**
       * Explicitly set serial number to ensure compatibility.
       */
      private static final long serialVersionUID = 8826911400562032802L;

      private MaskedTypeGroup(RTypeGroup baseGroup) {
         super(baseGroup);
      }

      @Override
      public List<RStructuredTypeExpression> getStructuredTypes() {
         // Filters against maskedTypes before wrapping, so the base instances recorded by
         // mask(type) are found.
         return MaskingMetamodel.this.wrap(MaskingMetamodel.filterMasked(this.getBase().getStructuredTypes(), MaskingMetamodel.this.maskedTypes));
      }

      @Override
      public RStructuredTypeExpression findStructuredTypeByPersistentName(String persistentName) {
         // A masked or unknown name gives null.
         return MaskingMetamodel.this.wrap(MaskingMetamodel.filterMasked(this.getBase().findStructuredTypeByPersistentName(persistentName),
               MaskingMetamodel.this.maskedTypes));
      }
   }

   /**
    * Base of the named wrappers. It forwards naming calls to the wrapped element and takes its
    * equality from that element.
    */
   private static class MaskedNamed<T extends RNamedExpression> implements RNamedExpression {
      /**
       * Explicitly set serial number to ensure compatibility.
       */
      private static final long serialVersionUID = 5742663399501788416L;

      private final T           baseNamed;

      private MaskedNamed(T baseNamed) {
         this.baseNamed = baseNamed;
      }

      /**
       * Gives subclasses the wrapped instance, so filtering can compare with the base objects
       * stored in the masked collections.
       */
      protected T getBase() {
         return this.baseNamed;
      }

      @Override
      public String getAbbreviation() {
         return this.baseNamed.getAbbreviation();
      }

      @Override
      public String getDescription() {
         return this.baseNamed.getDescription();
      }

      @Override
      public String getName() {
         return this.baseNamed.getName();
      }

      @Override
      public String getPluralName() {
         return this.baseNamed.getPluralName();
      }

      @Override
      public String getAbbreviation(Locale locale) {
         return this.baseNamed.getAbbreviation(locale);
      }

      @Override
      public String getDescription(Locale locale) {
         return this.baseNamed.getDescription(locale);
      }

      @Override
      public String getName(Locale locale) {
         return this.baseNamed.getName(locale);
      }

      @Override
      public String getPluralName(Locale locale) {
         return this.baseNamed.getPluralName(locale);
      }

      @Override
      public String getPersistentName() {
         // The persistent name is the base's, so lookups by name in the outer class map a wrapper
         // back to the base element.
         return this.baseNamed.getPersistentName();
      }

      @Override
      public boolean equals(Object obj) {
         // Anything other than a named expression is unequal. A raw named expression is compared
         // through the base, and another wrapper by its own base, so a wrapper and its base are
         // equal in either form.
         if (!(obj instanceof RNamedExpression)) {
            return false;
         }
         if (!(obj instanceof MaskingMetamodel.MaskedNamed<?>)) {
            return this.baseNamed.equals(obj);
         }
         return this.baseNamed.equals(((MaskingMetamodel.MaskedNamed<?>) obj).getBase());
      }

      @Override
      public int hashCode() {
         // The base's hash code keeps hashing consistent with equals, for raw and wrapped elements
         // alike.
         return this.baseNamed.hashCode();
      }

      @Override
      public String toString() {
         // The prefix marks the element as a view in logs, while the text that follows is the
         // base's own.
         return "Masking(" + this.baseNamed.toString() + ")";
      }
   }
}
