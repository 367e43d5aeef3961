/*
 * Builds a write metamodel with a subclass, an enumeration, a mixin with a decorated decimal, a
 * relationship type and a role, copies it into a read metamodel, and checks the copy. A second
 * test copies that read metamodel again through an AccessController and checks which types and
 * groups remain and which features stay editable.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.ElasticMiConstants;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic.AtomicDataType;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureGroup;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureGroup.FragmentKind;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNamedExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.ROrdinalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression.OriginalWType;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WClassExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMixinTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNominalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRelationshipTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WTypeGroup;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.impl.WMetamodelImpl;
import de.zaltevik.iteraplan.elasticmi.permission.AccessController;
import de.zaltevik.iteraplan.elasticmi.permission.ElasticMiAccessLevel;
import de.zaltevik.iteraplan.elasticmi.permission.ElasticMiFeatureGroupPermission;
import de.zaltevik.iteraplan.elasticmi.permission.ElasticMiFunctionalPermission;
import de.zaltevik.iteraplan.elasticmi.permission.ElasticMiTypePermission;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

/**
 * A write metamodel copied to a read metamodel, then copied again under permissions.
 */
class PojoRMetamodelCopyTest {

  /**
   * The read copy of the write metamodel made in the constructor, shared by the tests through the
   * type helper.
   */
  private final RMetamodel copy;

  /**
   * JUnit runs this constructor once per test method, so each test gets its own copy.
   */
  PojoRMetamodelCopyTest() {
    WMetamodel metamodel = new WMetamodelImpl();
    WTypeGroup group = metamodel.createTypeGroup("Landscape");
    WClassExpression application = metamodel.createClassExpression("Application", group);
    WClassExpression webApplication = metamodel.createSubClass(group, "WebApplication", application);
    WNominalEnumerationExpression priority = metamodel.createEnumeration("Priority", true);
    priority.createEnumerationLiteral("high", null);
    priority.createEnumerationLiteral("low", null);
    application.createProperty("priority", 0, 1, false, false, false, true, priority);
    WClassExpression server = metamodel.createClassExpression("Server", group);
    // runsOn and hosts are both unlimited on each side.
    metamodel.createRelationship(application, "runsOn", 0, WFeatureExpression.UNLIMITED, false, server, "hosts", 0, WFeatureExpression.UNLIMITED,
        false);
    WMixinTypeExpression costs = metamodel.createMixin("Costs");
    // Euro wraps DECIMAL and carries the euro sign as its decoration.
    costs.createProperty("yearlyCosts", 0, 1, false, false, false, true,
        metamodel.createDecoratedAtomicDataType("Euro", AtomicDataType.DECIMAL.type(), "€"));
    // Adding the mixin gives Server a second feature group of kind MIXIN holding yearlyCosts.
    metamodel.addMixin(server, costs);
    WRelationshipTypeExpression deployment = metamodel.createRelationshipType("Deployment", group);
    // server is the end later listed as Deployment's only defining feature.
    metamodel.createRelationship(deployment, "server", 1, 1, true, server, "deployments", 0, WFeatureExpression.UNLIMITED, false);
    // The role Admin is based on Application, so the copy gives it Application's features as an
    // inherited group.
    metamodel.createRole(group, "Admin", application);
    copy = PojoRMetamodelCopyUtil.rMetamodelFor(metamodel);
  }

  @Test
  void typesGroupsAndRelationshipsAreCopied() {
    // The subclass follows its parent, and the role and the relationship type appear as structured
    // types too.
    assertEquals(Lists.newArrayList("Application", "WebApplication", "Server", "Admin", "Deployment"), names(copy.getStructuredTypes()));
    assertEquals(OriginalWType.RELATIONSHIP, type("Deployment").getOriginalWType());
    assertEquals(OriginalWType.ROLE, type("Admin").getOriginalWType());
    // The first five properties of a type are the predefined ones, in their fixed order.
    assertEquals(ElasticMiConstants.PREDEFINED_PROPERTIES_PERSISTENT_NAMES, names(type("Application").getAllProperties()).subList(0, 5));
    ROrdinalEnumerationExpression priority = (ROrdinalEnumerationExpression) copy.findValueTypeByPersistentName("Priority");
    assertEquals(Lists.newArrayList("high", "low"), names(priority.getLiterals()));
    // In the ordinal enumeration the first-created literal high compares greater than low.
    assertTrue(priority.findComparisonOperator(">").compare(ElasticValue.one(ValueExpression.create(priority.fromObject("high"))),
        ElasticValue.one(ValueExpression.create(priority.fromObject("low")))));
    // The decoration survives the copy.
    assertEquals("€", ((PojoRDecoratedAtomicDataType<?>) type("Server").findPropertyByPersistentName("yearlyCosts").getType()).getDecoration());

    assertGroups(type("Application"), "Application", FragmentKind.SELF);
    assertGroups(type("WebApplication"), "WebApplication", FragmentKind.SELF, "Application", FragmentKind.INHERITED);
    assertGroups(type("Server"), "Server", FragmentKind.SELF, "Costs", FragmentKind.MIXIN);
    assertGroups(type("Admin"), "Admin", FragmentKind.SELF, "Application", FragmentKind.INHERITED);
    // Index 1 is the inherited group, which holds priority from Application.
    assertEquals("priority", type("WebApplication").getFeatureGroups().get(1).getAllProperties().get(0).getPersistentName());
    // Index 1 on Server is the mixin group with yearlyCosts.
    assertEquals("yearlyCosts", type("Server").getFeatureGroups().get(1).getAllFeatures().get(0).getPersistentName());

    // each relationship once: runsOn of Application, WebApplication and Admin, and the Deployment's server
    assertEquals(4, copy.getRelationships().size());
    RRelationshipEndExpression runsOn = type("WebApplication").findRelationshipEndByPersistentName("runsOn");
    // The opposite of WebApplication's runsOn has WebApplication as its type, so each subtype gets
    // its own ends.
    assertEquals("WebApplication", runsOn.getOpposite().getType().getPersistentName());
    // Going to the opposite and back returns the same end object.
    assertSame(runsOn, runsOn.getOpposite().getOpposite());
    assertEquals(Lists.newArrayList("server"), names(type("Deployment").getDefiningFeatures()));
  }

  @Test
  void typesAndMixinGroupsWithoutReadPermissionVanishAndEditFlagsFollowThePermissions() {
    // Application may delete, Server may update, Deployment may only read, the Costs group gets no
    // access, and WebApplication and Admin get no permission at all.
    AccessController controller = new AccessController(ImmutableSet.of(new ElasticMiTypePermission("Application", ElasticMiAccessLevel.DELETE),
        new ElasticMiTypePermission("Server", ElasticMiAccessLevel.UPDATE), new ElasticMiTypePermission("Deployment", ElasticMiAccessLevel.READ)),
        ImmutableSet.of(new ElasticMiFeatureGroupPermission("Costs", ElasticMiAccessLevel.NONE)), ImmutableSet.<ElasticMiFunctionalPermission> of());
    RMetamodel restricted = PojoRMetamodelWithPermissionsCopier.copyRMetamodel(copy, controller);

    // Types without read permission are dropped from the copy.
    assertEquals(Lists.newArrayList("Application", "Server", "Deployment"), names(restricted.getStructuredTypes()));
    RStructuredTypeExpression server = restricted.findStructuredTypeByPersistentName("Server");
    // UPDATE allows editing but neither creating nor deleting.
    assertTrue(server.canEdit());
    assertFalse(server.canCreate() || server.canDelete());
    assertTrue(restricted.findStructuredTypeByPersistentName("Application").canDelete());
    // With Costs hidden, Server keeps only its owned group.
    assertEquals(1, server.getFeatureGroups().size());
    assertNull(server.findPropertyByPersistentName("yearlyCosts"));
    // properties of a type without UPDATE are read only; relationships need both holders
    assertFalse(restricted.findStructuredTypeByPersistentName("Deployment").findPropertyByPersistentName("id").isEditable());
    // a read-only property stays readable in a copy of the copy
    assertNotNull(PojoRMetamodelWithPermissionsCopier.copyRMetamodel(restricted, controller).findStructuredTypeByPersistentName("Deployment")
        .findPropertyByPersistentName("id"));
    // Server's own properties stay editable under UPDATE.
    assertTrue(server.findPropertyByPersistentName("name").isEditable());
    // Two relationships are left.
    assertEquals(2, restricted.getRelationships().size());
    // deployments leads to Deployment, which may only be read, so the end is read only.
    assertFalse(server.findRelationshipEndByPersistentName("deployments").isEditable());
    // hosts joins Server and Application, and both permissions allow changes.
    assertTrue(server.findRelationshipEndByPersistentName("hosts").isEditable());
  }

  private RStructuredTypeExpression type(String persistentName) {
    return copy.findStructuredTypeByPersistentName(persistentName);
  }

  /**
   * Expects alternating group names and kinds, in the type's group order.
   */
  private static void assertGroups(RStructuredTypeExpression type, Object... namesAndKinds) {
    List<Object> actual = Lists.newArrayList();
    for (RFeatureGroup group : type.getFeatureGroups()) {
      actual.add(group.getPersistentName());
      actual.add(group.getKind());
    }
    assertEquals(Lists.newArrayList(namesAndKinds), actual);
    // The owned features group must also be the first group.
    assertSame(type.getOwnedFeaturesGroup(), type.getFeatureGroups().get(0));
  }

  private static List<String> names(List<? extends RNamedExpression> named) {
    List<String> names = Lists.newArrayList();
    for (RNamedExpression element : named) {
      names.add(element.getPersistentName());
    }
    return names;
  }
}
