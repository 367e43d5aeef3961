/*
 * Presents a base type group inside a partial export built around one main type. The group's
 * structured types are built on demand by passing each base type to the subclass's wrapType.
 * Lookups by persistent name search that wrapped list, so they return the wrapped types rather
 * than the base ones. Equality and hashing depend only on the group's persistent name and the main
 * type.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.partial;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RTypeGroup;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * This implementation of an {@link RTypeGroup} wraps references to the base type group definition from which the
 * project specific metamodel is derived. All requests that do not deal with structured types are directly delegated to
 * the base instance, while the structured types returned by this implementation represent a project specific variant of
 * each related structured type.
 */
public abstract class BaseExportTypeGroup implements RTypeGroup {

   private static final long serialVersionUID = -4186524929218528091L;

   /**
    * The wrapped group. Subclasses reach it through getBaseTypeGroup, for example when deciding
    * how to wrap its types.
    */
   private final RTypeGroup base;
   /**
    * Ties this group to one partial export. It is part of equals and hashCode, so the same base
    * group under two main types gives two unequal groups.
    */
   private final RStructuredTypeExpression mainType;
   
   protected BaseExportTypeGroup(RTypeGroup baseTypeGroup, RStructuredTypeExpression mainType) {
      this.base = baseTypeGroup;
      this.mainType = mainType;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public List<RStructuredTypeExpression> getStructuredTypes() {
      List<RStructuredTypeExpression> result = Lists.newArrayList();
      // The list is rebuilt on every call with no caching. wrapType therefore runs again for each
      // base type each time, including inside findStructuredTypeByPersistentName.
      for (RStructuredTypeExpression type : base.getStructuredTypes()) {
         // One base type may yield several wrapped types or none at all. An empty set leaves that
         // base type out of the group entirely.
         Set<RStructuredTypeExpression> wrapped = wrapType(type);
         result.addAll(wrapped);
      }

      // Callers get a read-only list, so they cannot add or remove types from the group's view.
      return Collections.unmodifiableList(result);
   }

   @Override
   public RStructuredTypeExpression findStructuredTypeByPersistentName(String persistentName) {
      // Returns the first wrapped type, in base order, whose name matches under NamedUtil.areSame.
      // Returns null when nothing matches or the group wraps no types.
      for (RStructuredTypeExpression st : getStructuredTypes()) {
         if (NamedUtil.areSame(persistentName, st.getPersistentName())) {
            return st;
         }
      }

      return null;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String getPersistentName() {
      return base.getPersistentName();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String getAbbreviation() {
      return base.getAbbreviation();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String getDescription() {
      return base.getDescription();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String getName() {
      return base.getName();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String getPluralName() {
      return base.getPluralName();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String getAbbreviation(Locale locale) {
      return base.getAbbreviation(locale);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String getDescription(Locale locale) {
      return base.getDescription(locale);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String getName(Locale locale) {
      return base.getName(locale);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String getPluralName(Locale locale) {
      return base.getPluralName(locale);
   }

   protected RTypeGroup getBaseTypeGroup() {
      return base;
   }
   
   protected RStructuredTypeExpression getMainType() {
      return mainType;
   }


   @Override
   public boolean equals(Object o) {
      if (o == null) {
         return false;
      }

      if (!getClass().equals(o.getClass())) {
         return false;
      }

      BaseExportTypeGroup other = (BaseExportTypeGroup) o;
      // Two groups are equal only when they are the same concrete class, their names match under
      // NamedUtil.areSame and their main types are equal. The base instance itself is not
      // compared.
      return NamedUtil.areSame(getPersistentName(), other.getPersistentName()) && mainType.equals(other.mainType);
   }


   @Override
   public int hashCode() {
      HashCodeBuilder builder = new HashCodeBuilder(123, 557);
      // Hashes the normalized persistent name together with the main type, which are the same two
      // parts that equals looks at.
      return builder.append(NamedUtil.normalize(getPersistentName())).append(mainType).toHashCode();
   }


   /**
    * The subclass decides which wrapped types, if any, represent a given base type in this group.
    */
   protected abstract Set<RStructuredTypeExpression> wrapType(RStructuredTypeExpression type);
}
