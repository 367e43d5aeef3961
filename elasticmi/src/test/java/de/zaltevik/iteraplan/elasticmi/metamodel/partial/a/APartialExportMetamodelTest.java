/*
 * Checks the partial export view built around Application on the Landscape fixture: the main type
 * keeps the fixture's applications except those flagged reference only, related types keep objects
 * linked to main objects, and reference types offer only id and name and cannot be changed. Type
 * names such as Deployment.related(Application) and Server.enum(@name) are how the derived types
 * are looked up.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.partial.a;

import static de.zaltevik.iteraplan.elasticmi.dynamic.Landscape.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zaltevik.iteraplan.elasticmi.dynamic.Landscape;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNamedExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.BindingSet;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.google.common.collect.Sets;

class APartialExportMetamodelTest {

  /**
   * A new fixture and partial view per test, because tests change the fixture by adding objects or
   * setting flags.
   */
  private final Landscape              l       = new Landscape();
  /**
   * Application is the main type of the partial view.
   */
  private final APartialExportMetamodel partial = new APartialExportMetamodel(l.metamodel, l.application);

  private static Set<String> names(List<? extends RNamedExpression> named) {
    Set<String> names = Sets.newHashSet();
    for (RNamedExpression element : named) {
      names.add(element.getPersistentName());
    }
    return names;
  }

  @Test
  void theMainTypeKeepsItsObjectsAndLeadsToRelatedAndReferenceTypes() {
    // Besides the main type, the view holds one related type and three reference types, including
    // one for Application itself.
    assertEquals(Sets.newHashSet("Application", "Application.enum(@name)", "Deployment.related(Application)", "Server.enum(@name)",
        "BusinessUnit.enum(@name)"), names(partial.getStructuredTypes()));
    // Deployment is refused as the main type.
    assertThrows(IllegalArgumentException.class, () -> new APartialExportMetamodel(l.metamodel, l.deployment));

    RStructuredTypeExpression main = partial.getMainType();
    // The flag is set after the view was built, and the next evaluation already leaves payroll
    // out.
    l.payroll.setReferenceOnly(true);
    assertEquals(set(l.crm, l.hr, l.erp), set(main.apply(l.model)));
    RRelationshipEndExpression deployments = main.findRelationshipEndByPersistentName("deployments");
    // From the main type, deployments leads to the related type rather than to the base
    // Deployment.
    assertEquals("Deployment.related(Application)", deployments.getType().getPersistentName());
    assertEquals(set(l.d2, l.d3), set(deployments.apply(l.erp)));
    assertEquals("BusinessUnit.enum(@name)", main.findRelationshipEndByPersistentName("businessUnits").getType().getPersistentName());
  }

  @Test
  void relatedObjectsAreThoseLinkedToMainObjects() {
    // d4 is linked to no application.
    ObjectExpression unused = l.create(l.deployment, "d4");
    RStructuredTypeExpression related = partial.findStructuredTypeByPersistentName("Deployment.related(Application)");
    // Related objects are those linked to some main object, so the new d4 is missing.
    assertEquals(set(l.d1, l.d2, l.d3), set(related.apply(l.model)));
    assertFalse(related.isInstance(unused));
    // Ends of the related type also start at the related type itself.
    assertSame(related, related.findRelationshipEndByPersistentName("server").apply(l.model).getFromType());
  }

  @Test
  void referenceTypesShowOnlyIdAndNameAndCanNotBeChanged() {
    RStructuredTypeExpression servers = partial.findStructuredTypeByPersistentName("Server.enum(@name)");
    // A reference type exposes only id and name and no relationship ends.
    assertEquals(Sets.newHashSet("id", "name"), names(servers.getAllProperties()));
    assertTrue(servers.getAllRelationshipEnds().isEmpty());
    assertFalse(servers.canCreate() || servers.canEdit() || servers.canDelete());
    assertEquals(set(l.host1, l.host2), set(servers.apply(l.model)));

    // Four relationships in the view.
    assertEquals(4, partial.getRelationships().size());
    RRelationshipExpression deployedOn = null;
    // Picks the relationship with an end named server.
    for (RRelationshipExpression relationship : partial.getRelationships()) {
      if (names(relationship.getRelationshipEnds()).contains("server")) {
        deployedOn = relationship;
      }
    }
    BindingSet hosts = deployedOn.apply(l.model);
    // d2 leads to host2 through that relationship.
    assertEquals(set(l.host2), set(hosts.apply(l.d2)));
  }
}
