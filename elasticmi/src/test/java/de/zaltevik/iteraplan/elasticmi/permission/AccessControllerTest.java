/*
 * Checks AccessController decisions for type, feature group and functional permissions, along with
 * the bundle lookup of access level labels. A controller is built from three sets of granted
 * permissions and queried either through has, which returns a boolean, or through check, which
 * throws on denial. Types without an entry are denied, feature groups without an entry are open,
 * and functional permissions are granted through chains of implied permissions.
 */
package de.zaltevik.iteraplan.elasticmi.permission;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.google.common.collect.ImmutableSet;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiSecurityException;
import de.zaltevik.iteraplan.elasticmi.messages.MiMessageAccess;

class AccessControllerTest {

  /**
   * Provides a constructor that takes implied permissions, for building implication chains in the
   * tests.
   */
  private static final class Functional extends ElasticMiFunctionalPermission {
    private static final long serialVersionUID = 1L;

    Functional(String name, ElasticMiFunctionalPermission... implied) {
      super(name, ImmutableSet.copyOf(implied));
    }
  }

  @Test
  void levelLabelsComeFromTheBundle() {
    assertEquals("Update", MiMessageAccess.getString(ElasticMiAccessLevel.UPDATE.getResourceKey(), Locale.ENGLISH));
  }

  @Test
  void typePermissionsDenyByDefaultAndHigherLevelsImplyLowerOnes() {
    AccessController ac = new AccessController(ImmutableSet.of(new ElasticMiTypePermission("App", ElasticMiAccessLevel.UPDATE)),
        Collections.<ElasticMiFeatureGroupPermission> emptySet(), Collections.<ElasticMiFunctionalPermission> emptySet());
    // UPDATE on App implies READ but not CREATE or DELETE; Project has no entry and is denied, and
    // so is null.
    assertTrue(ac.has(new ElasticMiTypePermission("App", ElasticMiAccessLevel.READ)));
    assertFalse(ac.has(new ElasticMiTypePermission("App", ElasticMiAccessLevel.CREATE)));
    assertFalse(ac.has(new ElasticMiTypePermission("Project", ElasticMiAccessLevel.READ)));
    assertFalse(ac.has(null));
    // check returns normally when the permission is granted and otherwise throws
    // ElasticMiSecurityException with error code 10000.
    ac.check(new ElasticMiTypePermission("App", ElasticMiAccessLevel.UPDATE));
    ElasticMiSecurityException e = assertThrows(ElasticMiSecurityException.class,
        () -> ac.check(new ElasticMiTypePermission("App", ElasticMiAccessLevel.DELETE)));
    assertEquals(10000, e.getErrorCode());
  }

  @Test
  void featureGroupsWithoutEntryAreOpenAndFunctionalPermissionsFollowImplication() {
    Functional c = new Functional("C");
    // A implies B, which implies C, so granting only A also grants C.
    Functional a = new Functional("A", new Functional("B", c));
    AccessController ac = new AccessController(Collections.<ElasticMiTypePermission> emptySet(),
        ImmutableSet.of(new ElasticMiFeatureGroupPermission("costs", ElasticMiAccessLevel.READ)), ImmutableSet.<ElasticMiFunctionalPermission> of(a));
    assertTrue(ac.has(new ElasticMiFeatureGroupPermission("costs", ElasticMiAccessLevel.READ)));
    assertFalse(ac.has(new ElasticMiFeatureGroupPermission("costs", ElasticMiAccessLevel.UPDATE)));
    // other has no entry, so any level is allowed there, while costs is limited to READ.
    assertTrue(ac.has(new ElasticMiFeatureGroupPermission("other", ElasticMiAccessLevel.UPDATE)));
    assertTrue(ac.has(c));
    assertFalse(ac.has(new Functional("D")));
    // The constructor itself refuses DELETE for a feature group permission.
    assertThrows(ElasticMiSecurityException.class, () -> new ElasticMiFeatureGroupPermission("costs", ElasticMiAccessLevel.DELETE));
  }
}
