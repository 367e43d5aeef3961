package de.zaltevik.iteraplan.elasticmi.permission;

import java.util.Locale;
import java.util.Set;

public interface User extends Stakeholder {

   /**
    * @return the login name of this user.
    */
   String getLoginName();

   String getFirstName();

   void setFirstName(String firstName);

   String getLastName();

   void setLastName(String lastName);

   String getEmail();

   void setEmail(String email);

   /**
    * @return The default locale of the user. This should be used when no other locale or language information is available.
    */
   Locale getDefaultLocale();

   void setDefaultLocale(Locale defaultLocale);

   /**
    * The common name of a user in the system, to be used for messages that refer to this user.
    * It is not guaranteed to be unique.
    * @return the preferred name of the user.
    */
   String getCommonName();

   /**
    * Roles assigned directly to this user. Role.getAllUsers also covers users reached through
    * indirect assignment.
    */
   Set<Role> getRoles();

   void addRole(Role role);

   void removeRole(Role role);
}
