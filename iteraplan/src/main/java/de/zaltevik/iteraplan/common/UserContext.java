package de.zaltevik.iteraplan.common;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import de.zaltevik.iteraplan.elasticmi.permission.AccessController;
import de.zaltevik.iteraplan.elasticmi.permission.ElasticMiAccessLevel;
import de.zaltevik.iteraplan.elasticmi.permission.ElasticMiFeatureGroupPermission;
import de.zaltevik.iteraplan.elasticmi.permission.ElasticMiFunctionalPermission;
import de.zaltevik.iteraplan.elasticmi.permission.ElasticMiTypePermission;
import de.zaltevik.iteraplan.model.user.Role;
import de.zaltevik.iteraplan.model.user.TypeOfFunctionalPermission;
import de.zaltevik.iteraplan.model.user.User;

/**
 * What the server knows of the user of the current request, per thread: its roles, what they permit, and
 * the locale. The roles and permissions are read when the context is made, so make it inside a transaction.
 */
public final class UserContext {

  private static final ThreadLocal<UserContext> CURRENT  = new ThreadLocal<UserContext>();
  private static final Perms                    NO_PERMS = new Perms(Collections.<Role> emptySet());

  private final Set<Role>                       roles;
  private final Perms                           perms;
  private final Locale                          locale;

  /**
   * @param user
   *          the user, with its roles; null for nobody, who has no permission
   */
  public UserContext(User user, Locale locale) {
    this.roles = user == null ? Collections.<Role> emptySet() : Collections.unmodifiableSet(new HashSet<Role>(user.getRoles()));
    this.perms = new Perms(roles);
    this.locale = locale;
  }

  public static UserContext getCurrentUserContext() {
    return CURRENT.get();
  }

  public static void setCurrentUserContext(UserContext userContext) {
    if (userContext == null) {
      CURRENT.remove();
    } else {
      CURRENT.set(userContext);
    }
  }

  /**
   * @return the current user's locale; English outside a request
   */
  public static Locale getCurrentLocale() {
    UserContext current = CURRENT.get();
    return current == null ? Locale.ENGLISH : current.locale;
  }

  /**
   * @return the current user's permissions; none outside a request
   */
  public static Perms getCurrentPerms() {
    UserContext current = CURRENT.get();
    return current == null ? NO_PERMS : current.perms;
  }

  public Set<Role> getRoles() {
    return roles;
  }

  /**
   * What the roles of a user permit together, answered by an elasticmi {@link AccessController}: each role's functional
   * permissions and its access level per building-block type.
   */
  public static final class Perms {

    private final AccessController accessController;

    Perms(Set<Role> roles) {
      Set<ElasticMiTypePermission> typePermissions = new HashSet<ElasticMiTypePermission>();
      Set<ElasticMiFunctionalPermission> functionalPermissions = new HashSet<ElasticMiFunctionalPermission>();
      for (Role role : roles) {
        for (Map.Entry<String, ElasticMiAccessLevel> entry : role.getTypePermissions().entrySet()) {
          typePermissions.add(new ElasticMiTypePermission(entry.getKey(), entry.getValue()));
        }
        for (TypeOfFunctionalPermission permission : role.getFunctionalPermissions()) {
          functionalPermissions.add(new FunctionalPermission(permission));
        }
      }
      accessController = new AccessController(typePermissions, Collections.<ElasticMiFeatureGroupPermission> emptySet(),
          functionalPermissions);
    }

    public boolean userHasFunctionalPermission(TypeOfFunctionalPermission permission) {
      return accessController.has(new FunctionalPermission(permission));
    }

    /**
     * @param typeName
     *          the simple class name of a building-block type, e.g. <code>Project</code>
     * @return whether the user may delete building blocks of that type
     */
    public boolean userHasBbTypeDeletePermission(String typeName) {
      return accessController.has(new ElasticMiTypePermission(typeName, ElasticMiAccessLevel.DELETE));
    }
  }

  /**
   * The permission to use one function; it implies no other.
   */
  private static final class FunctionalPermission extends ElasticMiFunctionalPermission {

    private static final long serialVersionUID = 1L;

    FunctionalPermission(TypeOfFunctionalPermission permission) {
      super(permission.name(), Collections.<ElasticMiFunctionalPermission> emptySet());
    }
  }
}
