/*
 * Checks the fluent test builder: one chain declares a type group, Application with its properties
 * and enumeration, the relationship type Deployment, and two relationships, and the built
 * metamodel is then queried for names, bounds, permissions and the links between opposite ends.
 * Each and() climbs back to the enclosing builder, so the number of and() calls decides where the
 * chain goes on.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic.AtomicDataType;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNamedExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.ROrdinalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression.OriginalWType;

class TestPojoRMetamodelBuilderTest {

  @Test
  void theFluentBuilderBuildsAMetamodelOnce() {
    TestPojoRMetamodelBuilder builder = new TestPojoRMetamodelBuilder();
    // After the two literals, four and() calls leave the literal, the enumeration property and the
    // type, and return to the top-level builder.
    PojoRMetamodel metamodel = builder.typeGroup("Landscape").name(Locale.ENGLISH, "Landscape").and()
        .type("Application", "Landscape").name(Locale.ENGLISH, "Application").withNameAndIdProperties()
        .withDecimalProperty("costs").cardinality(0, 1).and()
        .withEnumProperty("priority").literal("high").and().literal("low").and().and().and()
        .type("Deployment", "Landscape").relationshipType().may(false, true, false).withNameAndIdProperties().and()
        .relationship("Deployment", "application", "Application", "deployments").toLeftCardinality(0, Integer.MAX_VALUE).definingEnds(false, true)
        .and().selfRelationship("Application", "parent", "children").toRightCardinality(0, 1).toLeftCardinality(0, Integer.MAX_VALUE).and()
        .build();
    // A builder builds only once; a second build throws.
    assertThrows(IllegalStateException.class, () -> builder.build());

    RStructuredTypeExpression application = metamodel.findStructuredTypeByPersistentName("Application");
    // The German lookup still yields Application, though only an English name was set.
    assertEquals("Application", application.getName(Locale.GERMAN));
    // id and name come first, then the properties in the order they were declared.
    assertEquals(Lists.newArrayList("id", "name", "costs", "priority"), names(application.getAllProperties()));
    RPropertyExpression costs = application.findPropertyByPersistentName("costs");
    // The property uses the shared DECIMAL type instance itself.
    assertSame(AtomicDataType.DECIMAL.type(), costs.getType());
    assertEquals(0, costs.getLowerBound());
    assertEquals(Lists.newArrayList("high", "low"), names(((ROrdinalEnumerationExpression) application.findPropertyByPersistentName("priority")
        .getType()).getLiterals()));

    RStructuredTypeExpression deployment = metamodel.findStructuredTypeByPersistentName("Deployment");
    assertEquals(OriginalWType.RELATIONSHIP, deployment.getOriginalWType());
    assertTrue(deployment.canEdit());
    // may(false, true, false) leaves only editing allowed.
    assertFalse(deployment.canCreate() || deployment.canDelete());
    // The signature joins the name property and the defining end application with a semicolon and
    // a space.
    assertEquals("name; application", deployment.getDomainIdentitySignature());
    RRelationshipEndExpression deployments = application.findRelationshipEndByPersistentName("deployments");
    // toLeftCardinality set the upper bound of the deployments end.
    assertEquals(Integer.MAX_VALUE, deployments.getUpperBound());
    assertSame(deployments, deployment.findRelationshipEndByPersistentName("application").getOpposite());
    // deployments starts at Application, so only Application is compatible as its origin.
    assertTrue(deployments.isOriginCompatibleWith(application));
    assertFalse(deployments.isOriginCompatibleWith(deployment));

    RRelationshipEndExpression parent = application.findRelationshipEndByPersistentName("parent");
    // Both ends of the self relationship sit on Application.
    assertTrue(parent.isSelfRelationship());
    assertEquals("children", parent.getOpposite().getPersistentName());
    // toRightCardinality(0, 1) limits the parent end to one.
    assertEquals(1, parent.getUpperBound());
    // The relationship to Deployment and the self relationship make two.
    assertEquals(2, metamodel.getRelationships().size());
  }

  private static List<String> names(List<? extends RNamedExpression> named) {
    List<String> names = Lists.newArrayList();
    for (RNamedExpression element : named) {
      names.add(element.getPersistentName());
    }
    return names;
  }
}
