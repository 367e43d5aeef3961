/*
 * Base for permissions that pair one metamodel element name with one access level. The superclass
 * name is built as the level name, a colon and the element name, so READ on Building becomes
 * READ:Building. Equality is left to the subclasses, while hashCode and toString are fixed here
 * from the class name, element name and level.
 */
package de.zaltevik.iteraplan.elasticmi.permission;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiSecurityException;

public abstract class ElasticMiAccessLevelPermission extends ElasticMiPermission {

   private static final long       serialVersionUID             = 8251499336901348626L;
   private final String                metamodelElementPersistentName;
   private final ElasticMiAccessLevel accessLevel;

   ElasticMiAccessLevelPermission(String metamodelElementPersistentName, ElasticMiAccessLevel accessLevel) {
      // The superclass call must come first, so the name is built before validation and
      // buildPersistentName has to accept a null level.
      super(buildPersistentName(metamodelElementPersistentName, accessLevel));
      if ((accessLevel == null) || (metamodelElementPersistentName == null) || metamodelElementPersistentName.trim().isEmpty()) {
         throw new ElasticMiSecurityException(10001, "Can not specify a " + accessLevel + " permission for metamodel element " + metamodelElementPersistentName);
      }
      this.metamodelElementPersistentName = metamodelElementPersistentName;
      this.accessLevel = accessLevel;
   }

   public static String buildPersistentName(String metamodelElementPersistentName, ElasticMiAccessLevel accessLevel) {
      if (accessLevel == null) {
         // A null level is written as NONE, so (null, Building) gives NONE:Building instead of
         // throwing.
         return ElasticMiAccessLevel.NONE + ":" + metamodelElementPersistentName;
      }

      return accessLevel.name() + ":" + metamodelElementPersistentName;
   }

   String getMetamodelElementPersistentName() {
      return metamodelElementPersistentName;
   }

   public final ElasticMiAccessLevel getAccessLevel() {
      return accessLevel;
   }

   @Override
   public final int hashCode() {
      // same text as toString()
      return (getClass().getSimpleName() + "(" + getMetamodelElementPersistentName() + " : " + getAccessLevel() + ")").hashCode();
   }

   @Override
   public final String toString() {
      return getClass().getSimpleName() + "(" + getMetamodelElementPersistentName() + " : " + getAccessLevel() + ")";
   }
}
