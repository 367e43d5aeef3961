package de.zaltevik.iteraplan.elasticmi.permission;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiSecurityException;

import java.io.Serializable;
import java.util.Set;

/**
 * Grants a permission when any of the three held sets allows it. The type and functional sets deny
 * by default, but a feature group with no entry at all in its set stays open.
 */
public final class AccessController implements Serializable {

   private static final long                      serialVersionUID = 285229386788400322L;

   private final Set<ElasticMiTypePermission>         typePermissions;
   private final Set<ElasticMiFeatureGroupPermission> featureGroupPermissions;
   private final Set<ElasticMiFunctionalPermission>                functionalPermissions;

   public AccessController(Set<ElasticMiTypePermission> typePermissions,
                           Set<ElasticMiFeatureGroupPermission> featureGroupPermissions,
                           Set<ElasticMiFunctionalPermission> functionalPermissions) {
      this.typePermissions = typePermissions;
      this.featureGroupPermissions = featureGroupPermissions;
      this.functionalPermissions = functionalPermissions;
   }

   /**
    * Throws with code 10000 whenever has returns false, which includes a null permission.
    */
   public void check(ElasticMiPermission permission) throws ElasticMiSecurityException {
      if (!has(permission)) {
         throw new ElasticMiSecurityException(10000);
      }
   }

   public boolean has(ElasticMiPermission permission) {
      if(permission == null){
        return false;
      }
      // The sets are tried in the order type, feature group, functional, and the first one that
      // allows the permission decides.
      boolean hasPermission = checkPermission(permission, typePermissions);
      if (!hasPermission) {
         hasPermission = checkFeatureGroupPermission(permission, featureGroupPermissions);
      }
      if (!hasPermission) {
         hasPermission = checkPermission(permission, functionalPermissions);
      }

      return hasPermission;
   }

   /**
    * Grants on an exact match or when a held permission implies the required one. An empty set
    * grants nothing.
    */
   private static <P extends ElasticMiPermission> boolean checkPermission(ElasticMiPermission required, Set<P> availablePermissions) {
      // check the explicitly known available permissions
      if (availablePermissions.contains(required)) {
         return true;
      }

      // lazy implication-inference
      for (P available : availablePermissions) {
         if (available.implies(required)) {
            return true;
         }
      }

      // nothing found => no permission
      return false;
   }

   /**
    * Unlike checkPermission, a missing entry grants access. Only an entry for the same feature
    * group at a lower level denies it.
    */
   private static <P extends ElasticMiPermission> boolean checkFeatureGroupPermission(ElasticMiPermission required, Set<P> availablePermissions) {
      // shortcut checks for all kinds of non-feature-group permissions
      if (!required.isFeatureGroupPermission()) {
         return false;
      }

      // check the explicitly known available permissions
      if (availablePermissions.contains(required)) {
         return true;
      }

      // Look for an available permission implying the required one, and remember whether any permission
      // for the same feature group with a lower access level exists.
      boolean hasEntry = false;
      // Example: holding READ on a group and requiring UPDATE finds nothing that implies it but
      // marks an entry, so access is denied. Holding nothing for that group allows it.
      for (P available : availablePermissions) {
         if (available.implies(required)) {
            return true;
         }

         // check if the required permission is in the "possible implication range" of the one from above
         // but with the different access level.
         if (!hasEntry && required.implies(available)) {
            hasEntry = true;
         }
      }

      // Feature groups without any permission entry in the collection are not restricted.
      return !hasEntry;
   }
}
