/*
 * Grants one access level on one structured type. AccessController first looks for a granted type
 * permission equal to the required one, then for one whose implies covers it: same type name and a
 * level at or above the required one in declaration order. No feature-group style default applies,
 * so without a matching type entry the type check fails.
 */
package de.zaltevik.iteraplan.elasticmi.permission;

import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.security.Permission;

public final class ElasticMiTypePermission extends ElasticMiAccessLevelPermission {

   private static final long serialVersionUID = -6191842417424039545L;

   public ElasticMiTypePermission(String structuredTypePersistentName, ElasticMiAccessLevel accessLevel) {
      super(structuredTypePersistentName, accessLevel);
   }

   public String getStructuredTypePersistentName() {
      return getMetamodelElementPersistentName();
   }

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof ElasticMiTypePermission)) {
         return false;
      }

      ElasticMiTypePermission other = (ElasticMiTypePermission) obj;

      return NamedUtil.areSame(getMetamodelElementPersistentName(), other.getStructuredTypePersistentName())
         && getAccessLevel().equals(other.getAccessLevel());
   }

   @Override
   public boolean implies(Permission permission) {
      // Only another type permission can be implied, so DELETE on a type covers CREATE, UPDATE,
      // READ and NONE on it.
      if (!(permission instanceof ElasticMiTypePermission)) {
         return false;
      }

      ElasticMiTypePermission otherPermission = (ElasticMiTypePermission) permission;
      if ((otherPermission == null) || !NamedUtil.areSame(getMetamodelElementPersistentName(), otherPermission.getStructuredTypePersistentName())) {
         return false;
      }

      // Enum constants are ordered by their declaration, so a higher access level compares greater.
      return getAccessLevel().compareTo(otherPermission.getAccessLevel()) >= 0;
   }

}
