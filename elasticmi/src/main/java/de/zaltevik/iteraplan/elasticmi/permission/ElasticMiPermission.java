package de.zaltevik.iteraplan.elasticmi.permission;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiSecurityException;

import java.security.Permission;

public abstract class ElasticMiPermission extends Permission {

   private static final long serialVersionUID = -3804095681224110280L;

   ElasticMiPermission(String name) {
      super(name);

      // Validated after super because the superclass constructor call must come first. Code 10001
      // marks an invalid permission definition.
      if ((name == null) || name.isEmpty()) {
         throw new ElasticMiSecurityException(10001,
               "Can not instantiate an anonymous permission - the name of the permission must not be null or empty.");
      }
   }

   /**
    * Checks whether this instance represents a feature-group permission. Returns
    * by default {@code false} and can be overridden for those permissions that match such a description.
    */
   public boolean isFeatureGroupPermission() {
      return false;
   }

   /**
    * These permissions carry no actions, so only the name identifies them.
    */
   @Override
   public String getActions() {
      return "";
   }
}
