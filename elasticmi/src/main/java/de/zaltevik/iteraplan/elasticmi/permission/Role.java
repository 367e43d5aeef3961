package de.zaltevik.iteraplan.elasticmi.permission;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiSecurityException;

import java.util.Locale;
import java.util.Set;

/**
 * A role is a stakeholder that groups users and can take part in a hierarchy of sub-roles and a
 * super-role.
 */
public interface Role extends Stakeholder {

   String getDescription(Locale locale);

   /**
    * @return all users to which this role is directly assigned.
    */
   Set<User> getUsers();

   /**
    * @return all users to which this role is directly or indirectly assigned.
    */
   Set<User> getAllUsers();

   /**
    * @return all roles that are grouped under this role in the role-hierarchy.
    */
   Set<Role> getSubRoles();

   /**
    * @return the role that groups this role in the role-hierarchy, may be null.
    */
   Role getSuperRole();

   /**
    * Adds the role as sub-role of this role.
    *
    * @param subRole to be added.
    * @throws ElasticMiSecurityException if the sub-role cannot be added.
    */
   void addSubRole(Role subRole) throws ElasticMiSecurityException;

   /**
    * Removes the given sub-role from this role.
    *
    * @param subRole to be removed.
    */
   void removeSubRole(Role subRole);

   /**
    * Grants and revocations are split by kind, matching the three separate permission sets that a
    * Stakeholder exposes.
    */
   void grantTypePermission(ElasticMiTypePermission permission);

   void grantFeatureGroupPermission(ElasticMiFeatureGroupPermission permission);

   void grantFunctionalPermission(ElasticMiFunctionalPermission permission);

   void revokeTypePermission(ElasticMiTypePermission permission);

   void revokeFeatureGroupPermission(ElasticMiFeatureGroupPermission permission);

   void revokeFunctionalPermission(ElasticMiFunctionalPermission permission);
}
