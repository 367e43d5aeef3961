package de.zaltevik.iteraplan.elasticmi.permission;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiSecurityException;

import java.util.Set;

/**
 * Registry of users, roles and permissions. The add, create, delete, remove and drop methods
 * change what the get and find methods report, as their comments cross-reference.
 */
public interface StakeholderManager {

   /**
    * <strong>Makes</strong> the given permission known (see {@link #getFunctionalPermissions()} and
    * {@link #findFunctionalPermissionByPersistentName(String)}).
    * @param functionalPermission permission to be added as new functional permission.
    */
   void addFunctionalPermission(ElasticMiFunctionalPermission functionalPermission);

   /**
    * <strong>Makes</strong> the given permission known (see {@link #getTypePermissions()} and
    * {@link #findTypePermissionByPersistentName(String)}).
    * @param typePermission permission to be added as new type permission.
    */
   void addTypePermission(ElasticMiTypePermission typePermission);

   /**
    * <strong>Makes</strong> the given permission known (see {@link #getFeatureGroupPermissions()} and
    * {@link #findFeatureGroupPermissionByPersistentName(String)}).
    * @param featureGroupPermission permission to be added as new feature group permission.
    */
   void addFeatureGroupPermission(ElasticMiFeatureGroupPermission featureGroupPermission);

   /**
    * Creates a user with the given login name and registers it in the system (see {@link #getUsers()} and
    * {@link #findUserByPersistentName(String)}).
    * @param loginName login name for the new user.
    * @return the created user.
    * @throws ElasticMiSecurityException if the user cannot be created.
    */
   User createUser(String loginName) throws ElasticMiSecurityException;

   /**
    * Creates a role with the given persistent name and registers it in the system (see {@link #getRoles()} and
    * {@link #findRoleByPersistentName(String)}).
    * @param persistentRoleName The persistent name for a role in the system.
    * @return The role as just created.
    * @throws ElasticMiSecurityException if the role cannot be created.
    */
   Role createRole(String persistentRoleName) throws ElasticMiSecurityException;

   /**
    * <strong>Removes</strong> the given user from the system (see {@link #getUsers()} and {@link #findUserByPersistentName(String)}).
    * @param user the user which shall be deleted.
    */
   void deleteUser(User user);

   /**
    * <strong>Removes</strong> the given role from the system (see {@link #getRoles()} and {@link #findRoleByPersistentName(String)}).
    * @param role the role which shall be deleted.
    */
   void deleteRole(Role role);

   /**
    * <strong>Removes</strong> the given permission from the system (see {@link #getFunctionalPermissions()} and
    * {@link #findFunctionalPermissionByPersistentName(String)}).
    * @param functionalPermission The permission to be removed from the system.
    */
   void removeFunctionalPermission(ElasticMiFunctionalPermission functionalPermission);

   /**
    * <strong>Removes</strong> the given permission from the system (see {@link #getTypePermissions()} and
    * {@link #findTypePermissionByPersistentName(String)}).
    * @param structuredTypeAccessLevelPermission The permission to be removed from the system.
    */
   void removeTypePermission(ElasticMiTypePermission structuredTypeAccessLevelPermission);

   /**
    * <strong>Removes</strong> the given permission from the system (see {@link #getFeatureGroupPermissions()} and
    * {@link #findFeatureGroupPermissionByPersistentName(String)}).
    * @param featureGroupAccessLevelPermission The permission to be removed from the system.
    */
   void removeFeatureGroupPermission(ElasticMiFeatureGroupPermission featureGroupAccessLevelPermission);

   /**
    * Searches roles that are registered in the system. The search is performed using the
    * role's persistent name.
    * @param persistentName An identifier which names a role in the system.
    * @return The role with the given persistent name, or {@code null} if there exists none.
    */
   Role findRoleByPersistentName(String persistentName);

   /**
    * All roles registered through createRole and not yet removed by deleteRole or dropRoles.
    * findRoleByPersistentName searches the same roles.
    */
   Set<Role> getRoles();

   /**
    * Searches users registered in the system. The search is performed using the
    * user's persistent name.
    *
    * @param persistentName a string by which the user associated with this name is identified.
    * @return the user associated with the given name or null if not available.
    */
   User findUserByPersistentName(String persistentName);

   /**
    * All users registered through createUser and not yet removed by deleteUser or dropUsers.
    * findUserByPersistentName searches the same users.
    */
   Set<User> getUsers();

   /**
    * Searches a functional permission registered in the system. The search is performed using the
    * permission's persistent name.
    * @param persistentName An identifier which names a permission in the system.
    * @return The functional permission with the given persistent name, or {@code null} if there exists none.
    */
   ElasticMiFunctionalPermission findFunctionalPermissionByPersistentName(String persistentName);

   /**
    * Functional permissions made known by addFunctionalPermission, minus those removed or dropped.
    * Each one keeps the implication closure fixed when it was constructed, so registering order
    * does not change what it implies.
    */
   Set<ElasticMiFunctionalPermission> getFunctionalPermissions();

   /**
    * Searches a type permission registered in the system. The search is performed using the
    * permission's persistent name.
    * @param persistentName An identifier which names a permission in the system.
    * @return The type permission with the given persistent name, or {@code null} if there exists none.
    */
   ElasticMiTypePermission findTypePermissionByPersistentName(String persistentName);

   /**
    * Type permissions have names in the form built by buildPersistentName, such as READ:Foo. A
    * feature group permission on the same element and level gets the same name, so the two find
    * methods search separate sets.
    */
   Set<ElasticMiTypePermission> getTypePermissions();

   /**
    * Searches a feature group permission registered in the system. The search is performed using the
    * permission's persistent name.
    * @param persistentName An identifier which names a permission in the system.
    * @return The feature group permission with the given persistent name, or {@code null} if there exists none.
    */
   ElasticMiFeatureGroupPermission findFeatureGroupPermissionByPersistentName(String persistentName);

   /**
    * Only NONE, READ and UPDATE levels can occur here, since the feature group permission
    * constructor rejects CREATE and DELETE.
    */
   Set<ElasticMiFeatureGroupPermission> getFeatureGroupPermissions();

   /**
    * Removes all users.
    */
   void dropUsers();

   /**
    * Removes all roles.
    */
   void dropRoles();

   /**
    * Removes all functional permissions.
    */
   void dropFunctionalPermissions();

   /**
    * Removes all type permissions.
    */
   void dropTypePermissions();

   /**
    * Removes all feature group permissions.
    */
   void dropFeatureGroupPermissions();

}
