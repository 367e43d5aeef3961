package de.zaltevik.iteraplan.elasticmi.permission;

import java.io.Serializable;
import java.util.Locale;
import java.util.Set;

public interface Stakeholder extends Serializable {

   /**
    * Resolves a flat list of all users which are associated with this stakeholder.
    * @return a collection of users.
    */
   Set<User> asUsers();

   /**
    * @return the persistent name
    */
   String getPersistentName();

   /**
    * Returns the translated name.
    * @param locale to translate the persistent name to
    * @return the translated name.
    */
   String getName(Locale locale);

   /**
    * Each kind has its own getter because AccessController checks type, feature group and
    * functional permissions in separate sets.
    */
   Set<ElasticMiPermission> getAllPermissions();

   Set<ElasticMiFunctionalPermission> getFunctionalPermissions();

   Set<ElasticMiTypePermission> getTypePermissions();

   Set<ElasticMiFeatureGroupPermission> getFeatureGroupPermissions();

}
