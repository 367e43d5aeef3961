/*
 * Grants READ or UPDATE access to one feature group. Because isFeatureGroupPermission returns
 * true, AccessController checks it in its feature-group step, where implies decides whether a
 * granted entry covers a required one: same group name and a granted level at or above the
 * required level. So UPDATE on a group implies READ on it, but READ does not imply UPDATE.
 */
package de.zaltevik.iteraplan.elasticmi.permission;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiSecurityException;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.security.Permission;

/**
 * CREATE and DELETE as ElasticMiAccessLevel are unmeaningful.
 */
public final class ElasticMiFeatureGroupPermission extends ElasticMiAccessLevelPermission {

   private static final long serialVersionUID = 3776657279732501944L;

   public ElasticMiFeatureGroupPermission(String featureGroupPersistentName, ElasticMiAccessLevel accessLevel) {
      super(featureGroupPersistentName, accessLevel);
      // Runs after the base constructor has rejected null levels and blank names; NONE is still
      // accepted here, as are READ and UPDATE.
      if(ElasticMiAccessLevel.CREATE.equals(accessLevel) || ElasticMiAccessLevel.DELETE.equals(accessLevel)){
        throw new ElasticMiSecurityException(10001, "A feature group permission can only have access levels READ and UPDATE.");
      }
   }

   public String getFeatureGroupPersistentName() {
      return getMetamodelElementPersistentName();
   }

   @Override
   public boolean isFeatureGroupPermission() {
      return true;
   }

   @Override
   public boolean implies(Permission permission) {
      if (!(permission instanceof ElasticMiFeatureGroupPermission)) {
         return false;
      }

      ElasticMiFeatureGroupPermission otherPermission = (ElasticMiFeatureGroupPermission) permission;
      if ((otherPermission == null) || !NamedUtil.areSame(getMetamodelElementPersistentName(), otherPermission.getFeatureGroupPersistentName())) {
         return false;
      }

      // Enum constants are ordered by their declaration, so a higher access level compares greater.
      return getAccessLevel().compareTo(otherPermission.getAccessLevel()) >= 0;
   }

   @Override
   public boolean equals(Object obj) {
      // Equal only for the same group and the identical level, so READ and UPDATE on one group are
      // separate set entries.
      if (!(obj instanceof ElasticMiFeatureGroupPermission)) {
         return false;
      }

      ElasticMiFeatureGroupPermission other = (ElasticMiFeatureGroupPermission) obj;
      return NamedUtil.areSame(getMetamodelElementPersistentName(), other.getFeatureGroupPersistentName())
            && getAccessLevel().equals(other.getAccessLevel());
   }

}
