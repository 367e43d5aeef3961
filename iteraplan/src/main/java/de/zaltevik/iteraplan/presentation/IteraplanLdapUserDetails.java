package de.zaltevik.iteraplan.presentation;

import org.springframework.ldap.core.DirContextOperations;
import org.springframework.security.ldap.userdetails.LdapUserDetailsImpl;

/**
 * The details of a user who logged in against the directory, made by {@link IteraplanLdapUserDetailsMapper}.
 */
public class IteraplanLdapUserDetails extends LdapUserDetailsImpl {

  private static final long serialVersionUID = 1L;

  protected IteraplanLdapUserDetails() {
    super();
  }

  /**
   * Builds an {@link IteraplanLdapUserDetails}.
   */
  public static class Essence extends LdapUserDetailsImpl.Essence {

    /**
     * Starts with the distinguished name of the given directory entry.
     */
    public Essence(DirContextOperations ctx) {
      super(ctx);
    }

    @Override
    protected LdapUserDetailsImpl createTarget() {
      return new IteraplanLdapUserDetails();
    }
  }
}
