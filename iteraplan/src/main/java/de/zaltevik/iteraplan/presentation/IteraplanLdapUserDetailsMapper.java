package de.zaltevik.iteraplan.presentation;

import java.util.Collection;

import org.springframework.ldap.core.DirContextOperations;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.ldap.userdetails.LdapUserDetailsMapper;

/**
 * Extended LDAP Mapper that can create an instance of {@link de.zaltevik.iteraplan.presentation.IteraplanLdapUserDetails}.
 * 
 */
public class IteraplanLdapUserDetailsMapper extends LdapUserDetailsMapper {

  /**
   * Copy of the super class {@link LdapUserDetailsMapper#mapUserFromContext(DirContextOperations, String, Collection)}
   * except that {@link IteraplanLdapUserDetails.Essence#createUserDetails} creates an instance of {@link IteraplanLdapUserDetails}.
   * 
   * {@inheritDoc}
   */
  @Override
  public UserDetails mapUserFromContext(DirContextOperations ctx, String username,
      Collection<? extends GrantedAuthority> authorities) {

    // The essence is seeded from the directory context, then the username and authorities passed
    // in are set on it, so those are the values the resulting user details carry.
    IteraplanLdapUserDetails.Essence essence = new IteraplanLdapUserDetails.Essence(ctx);
    essence.setUsername(username);
    essence.setAuthorities(authorities);

    // This is the step that yields an IteraplanLdapUserDetails rather than the plain LDAP user
    // details type.
    return essence.createUserDetails();
  }

}
