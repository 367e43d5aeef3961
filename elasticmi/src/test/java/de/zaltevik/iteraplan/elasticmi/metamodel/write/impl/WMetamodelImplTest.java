/*
 * Builds a small landscape metamodel through the write API and checks what WMetamodelImpl derives
 * from it: inherited, mixed-in and predefined features, opposite relationship ends, localized
 * names, refused names, guarded deletes and the order of ordinal literals. The constructor is the
 * shared fixture. JUnit 5 creates a fresh test instance for every test method by default, so each
 * test starts from an unchanged metamodel even when another test deletes types. One test copies
 * the write metamodel into a read metamodel and builds a model on it, following the path from type
 * definitions to object data.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ElasticMiConstants;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic.AtomicDataType;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WClassExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WEnumerationLiteralExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMixinTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNominalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WOrdinalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRelationshipTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WTypeGroup;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo.PojoRMetamodelCopyUtil;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.model.impl.ModelImpl;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

class WMetamodelImplTest {

  /**
   * Every test gets its own instance, so deletions and additions made in one test never reach
   * another.
   */
  private final WMetamodel       metamodel = new WMetamodelImpl();
  private final WClassExpression application;
  private final WClassExpression webApplication;
  private final WClassExpression server;
  private final WNominalEnumerationExpression status;

  /** The README's library example. */
  WMetamodelImplTest() {
    // The group is passed to each class, and Status is passed as the type of the status property,
    // so both are created before the code that uses them.
    WTypeGroup group = metamodel.createTypeGroup("Landscape");
    application = metamodel.createClassExpression("Application", group);
    webApplication = metamodel.createSubClass(group, "WebApplication", application);
    // Passing false yields a nominal enumeration; the ordinal test passes true and casts the
    // result to WOrdinalEnumerationExpression.
    status = metamodel.createEnumeration("Status", false);
    status.createEnumerationLiteral("planned", null);
    status.createEnumerationLiteral("live", null);
    // status is optional and single-valued (0..1) with Status as its type; WebApplication inherits
    // it, as a test below checks.
    application.createProperty("status", 0, 1, false, false, false, true, status);
    server = metamodel.createClassExpression("Server", group);
    // One relationship with two unbounded ends, runsOn on Application and hosts on Server; each
    // end reaches the other through getOpposite.
    metamodel.createRelationship(application, "runsOn", 0, WFeatureExpression.UNLIMITED, false, server, "hosts", 0, WFeatureExpression.UNLIMITED, false);
    // Gives Application a parent end, whose opposite is a self relationship, and a position
    // property; both are checked below.
    metamodel.createHierarchyRelationship(application);
    WMixinTypeExpression costs = metamodel.createMixin("Costs");
    costs.createProperty("yearlyCosts", 0, 1, false, false, false, true, AtomicDataType.DECIMAL.type());
    // Mixing Costs into Server makes yearlyCosts one of Server's properties without declaring it
    // on Server.
    metamodel.addMixin(server, costs);
  }

  /** The README's library example, continued: a model on that metamodel. */
  @Test
  void aModelIsBuiltOnTheReadMetamodel() {
    // Objects are created on the read side, so the write metamodel is first copied into a read
    // metamodel and the types are looked up there by persistent name.
    RMetamodel rMetamodel = PojoRMetamodelCopyUtil.rMetamodelFor(metamodel);
    RStructuredTypeExpression applicationType = rMetamodel.findStructuredTypeByPersistentName("Application");
    RStructuredTypeExpression serverType = rMetamodel.findStructuredTypeByPersistentName("Server");
    Model model = new ModelImpl();
    ObjectExpression crm = applicationType.create(model);
    // name is never declared in the constructor; it is one of the predefined properties that every
    // class receives.
    applicationType.findPropertyByPersistentName("name").set(ElasticValue.one(crm), ElasticValue.one(ValueExpression.create("CRM")));
    ObjectExpression host = serverType.create(model);
    // Only the runsOn side is connected; the second assertion reads the same link back from the
    // hosts side.
    applicationType.findRelationshipEndByPersistentName("runsOn").connect(model, ElasticValue.one(crm), ElasticValue.one(host));

    assertEquals("CRM", applicationType.findPropertyByPersistentName("name").apply(crm).getOne().asString());
    assertEquals(crm, serverType.findRelationshipEndByPersistentName("hosts").apply(host).getOne());
  }

  @Test
  void classesHaveTheirOwnInheritedMixedInAndPredefinedFeatures() {
    // The five predefined properties come first among the defined properties, in the order of the
    // constant list.
    assertEquals(ElasticMiConstants.PREDEFINED_PROPERTIES_PERSISTENT_NAMES, names(application.getDefinedProperties()).subList(0, 5));
    assertEquals("Status", webApplication.findPropertyByPersistentName("status").getType().getPersistentName());
    assertEquals("runsOn", server.findRelationshipEndByPersistentName("hosts").getOpposite().getPersistentName());
    assertTrue(names(server.getAllProperties()).contains("yearlyCosts"));
    assertTrue(application.findRelationshipEndByPersistentName("parent").getOpposite().isSelfRelationship());
    assertNotNull(application.findPropertyByPersistentName("position"));
    // The parent end has a label for each locale, which differs from its persistent name.
    assertEquals("Parent", application.findRelationshipEndByPersistentName("parent").getName(Locale.ENGLISH));
    assertEquals("Übergeordnet", application.findRelationshipEndByPersistentName("parent").getName(Locale.GERMAN));
    // Three classes: Application, WebApplication and Server; the Status enumeration and the Costs
    // mixin are not counted. The two relationships are runsOn/hosts and the hierarchy.
    assertEquals(3, metamodel.getClassExpressions().size());
    assertEquals(2, metamodel.getRelationships().size());
  }

  @Test
  void duplicateNamesAndInvalidNamesAreRefused() {
    // Type names share one namespace: a class may not take the name of the Status enumeration, and
    // the refusal carries error code 1.
    assertEquals(1, assertThrows(MetamodelException.class, () -> metamodel.createClassExpression("Status", metamodel.getTypeGroups().get(0))).getErrorCode());
    assertThrows(MetamodelException.class, () -> metamodel.createMixin("integer"));
    assertThrows(MetamodelException.class, () -> metamodel.createTypeGroup("Landscape"));
    // A property may not reuse the name of a predefined property such as name, or of a
    // relationship end such as hosts, and a name with a space is refused.
    assertThrows(MetamodelException.class, () -> application.createProperty("name", 0, 1, false, false, false, true, AtomicDataType.STRING.type()));
    assertThrows(MetamodelException.class, () -> server.createProperty("hosts", 0, 1, false, false, false, true, AtomicDataType.STRING.type()));
    assertThrows(MetamodelException.class, () -> server.createProperty("two words", 0, 1, false, false, false, true, AtomicDataType.STRING.type()));
  }

  @Test
  void deletesThatWouldBreakATypeInUseAreRefused() {
    // Error code 2 marks a delete refused because the type is still in use; here the status
    // property still uses Status.
    assertEquals(2, assertThrows(MetamodelException.class, () -> metamodel.delete(status)).getErrorCode());
    WRelationshipTypeExpression deployment = metamodel.createRelationshipType("Deployment", metamodel.getTypeGroups().get(0));
    // While Deployment's end points at Server, deleting Server is refused with code 2; the plain
    // runsOn relationship alone does not block it, as the deletes below show.
    metamodel.createRelationship(deployment, "server", 1, 1, true, server, "deployments", 0, WFeatureExpression.UNLIMITED, false);
    assertEquals(2, assertThrows(MetamodelException.class, () -> metamodel.delete(server)).getErrorCode());
    // Application cannot be deleted at this point either; no error code is checked.
    assertThrows(MetamodelException.class, () -> metamodel.delete(application));

    // The deletes succeed in dependency order: first the property that uses Status, then Status;
    // first Deployment, then Server. Each call returns true.
    assertTrue(metamodel.delete(application.findPropertyByPersistentName("status")));
    assertTrue(metamodel.delete(status));
    assertTrue(metamodel.delete(deployment));
    assertTrue(metamodel.delete(server));
    // Deleting Server also removed the runsOn end it shared with Application.
    assertNull(application.findRelationshipEndByPersistentName("runsOn"));
  }

  @Test
  void mixinRestrictionFindsNothingForUnknownNames() {
    // Server's first mixin, reached through the class, finds only the mixin's own features, so
    // neither Server's end hosts nor unknown names are found.
    WMixinTypeExpression restriction = server.getMixins().get(0);
    assertNull(restriction.findRelationshipEndByPersistentName("hosts"));
    assertNull(restriction.findPropertyByPersistentName("unknown"));
    assertEquals("yearlyCosts", restriction.findFeatureByPersistentName("yearlyCosts").getPersistentName());
  }

  @Test
  void ordinalLiteralsListedEarlierRankHigherAndNoLiteralIsGreaterThanItself() {
    // Passing true creates an ordinal enumeration, which is why the cast holds.
    WOrdinalEnumerationExpression priority = (WOrdinalEnumerationExpression) metamodel.createEnumeration("Priority", true);
    // Literals rank by creation order: high is created first and is therefore greater than low.
    ElasticValue<ValueExpression> high = literal(priority.createEnumerationLiteral("high", null));
    ElasticValue<ValueExpression> low = literal(priority.createEnumerationLiteral("low", null));
    assertTrue(priority.greater(high, low));
    assertTrue(priority.less(low, high));
    // greater and less are strict, so a literal is neither above nor below itself, while
    // greaterOrEquals holds.
    assertFalse(priority.greater(high, high));
    assertFalse(priority.less(high, high));
    assertTrue(priority.greaterOrEquals(high, high));
    // The operator found by the symbol ">" compares the same way as greater.
    assertTrue(priority.findComparisonOperator(">").compare(high, low));
    // getLiterals() keeps creation order, so index 0 is high and index 1 is low; the median of
    // low, low, high is low.
    assertEquals("low", priority.median(Lists.newArrayList(priority.getLiterals().get(1), priority.getLiterals().get(1), priority.getLiterals().get(0)))
        .getPersistentName());
  }

  /**
   * Wraps a literal as a single value so it can be passed to the comparison methods.
   */
  private static ElasticValue<ValueExpression> literal(WEnumerationLiteralExpression literal) {
    return ElasticValue.one(ValueExpression.create(literal));
  }

  /**
   * Keeps the persistent names in list order, so a sublist can be compared with the constant list.
   */
  private static List<String> names(List<WPropertyExpression> properties) {
    List<String> names = Lists.newArrayList();
    for (WPropertyExpression property : properties) {
      names.add(property.getPersistentName());
    }
    return names;
  }
}
