/*
 * Checks the relationship ends, properties and types that a DynamicMetamodel derives over the
 * Landscape data, plus Range and the multipath end. Each test builds a derived feature or type and
 * compares what it yields for known objects. Results are turned into sets, so order does not
 * matter.
 */
package de.zaltevik.iteraplan.elasticmi.dynamic;

import static de.zaltevik.iteraplan.elasticmi.dynamic.Landscape.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiSecurityException;
import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.junit.jupiter.api.Test;

class DynamicTypesTest {

  private final Landscape        l        = new Landscape();
  private final DynamicMetamodel dynamic  = new DynamicMetamodel();
  /**
   * The end from an application to the applications whose parent it is; CRM's only child is HR.
   */
  private final RRelationshipEndExpression children = l.end(l.application, "children");

  @Test
  void expandAddsOneStepAndJoinComposesPaths() {
    // Expanding yields the start object plus one step along the end: CRM and its child HR.
    assertEquals(set(l.crm, l.hr), set(dynamic.createExpandedRelationshipEnd(l.application, children).apply(l.crm)));
    assertEquals("Application.expand(/children)", dynamic.createExpandedStructuredType(l.application, children).getPersistentName());

    // Joins deployments with server: ERP's d2 reaches Host2, while d3 has no server and adds
    // nothing.
    RRelationshipEndExpression hosts = dynamic.createJoinedRelationshipEnd(l.application, l.end(l.application, "deployments"),
        l.end(l.deployment, "server"));
    assertEquals("Application/deployments/server", hosts.serialize(false));
    assertEquals(set(l.host2), set(hosts.apply(l.erp)));
    // The joined end spans 0..many, and its opposite walks the path back from Host2 to ERP.
    assertEquals(0, hosts.getLowerBound());
    assertEquals(Integer.MAX_VALUE, hosts.getUpperBound());
    assertEquals(set(l.erp), set(hosts.getOpposite().apply(l.host2)));
  }

  @Test
  void unfoldFollowsTheClosureAndFoldLevelCountsTheSteps() {
    // The closure starts one step out, so CRM itself is left out, unlike in the expanded end; it
    // reaches HR and, through HR, Payroll.
    assertEquals(set(l.hr, l.payroll), set(dynamic.createKleeneRelationshipEnd(l.application, children).apply(l.crm)));
    RPropertyExpression level = dynamic.createKleeneProperty(l.end(l.application, "parent"));
    // Payroll reaches CRM in two parent steps: Payroll to HR, HR to CRM.
    assertEquals(BigInteger.valueOf(2), level.apply(l.payroll).getOne().asInteger());
    // An end that leads from Application to another type, such as deployments, is refused.
    assertThrows(MetamodelException.class, () -> dynamic.createKleeneRelationshipEnd(l.application, l.end(l.application, "deployments")));
  }

  @Test
  void thePowerObjectIsOnePerModelAndContainsAllObjects() {
    RStructuredTypeExpression power = dynamic.createPowerStructuredType(l.application);
    ObjectExpression all = power.apply(l.model).getOne();
    assertSame(all, power.apply(l.model).getOne());
    // isContainer links the power object to all four applications, and each application back to
    // it.
    RRelationshipEndExpression isContainer = power.findRelationshipEndByPersistentName("isContainer");
    assertEquals(set(l.crm, l.hr, l.payroll, l.erp), set(isContainer.apply(all)));
    assertEquals(set(all), set(isContainer.getOpposite().apply(l.crm)));

    // the modifying user is a text, compared as one
    RPropertyExpression user = power.findPropertyByPersistentName("lastModificationUser");
    // The modifying user of the power object equals, by the type's = operator, the text
    // elasticMI_core.
    assertTrue(user.getType().findComparisonOperator("=").compare(user.apply(all), ElasticValue.one(ValueExpression.create("elasticMI_core"))));
  }

  @Test
  void aTypeThatCanNotCreateRefusesAnObjectWithAGivenId() {
    RStructuredTypeExpression statuses = dynamic.createObjectifyingStructuredType(l.application, l.application.findPropertyByPersistentName("status"));
    // Creating with id 100 must fail and leave no application with that id in the model.
    assertThrows(ElasticMiSecurityException.class, () -> statuses.create(l.model, BigInteger.valueOf(100)));
    assertEquals(null, l.model.findByTypeAndId(l.application, BigInteger.valueOf(100)));
  }

  @Test
  void aRangeHoldsItsBounds() {
    Range small = new Range("small", BigDecimal.ZERO, BigDecimal.TEN);
    // Both bounds belong to the range: 0 and 10 are in, 11 is out.
    assertEquals("[0;10]", small.toString());
    assertTrue(small.contains(BigDecimal.ZERO) && small.contains(BigDecimal.TEN));
    assertFalse(small.contains(BigDecimal.valueOf(11)));
  }

  @Test
  void aUnionOfPathsLeavesTheStoredLinksAlone() {
    // The union of direct children and their closure from CRM gives HR and Payroll, while the
    // stored children end still yields only HR.
    MultipathRelationshipEnd both = new MultipathRelationshipEnd(l.application, children, dynamic.createKleeneRelationshipEnd(l.application,
        children), MultipathOperation.UNION);
    assertEquals(set(l.hr, l.payroll), set(both.apply(l.crm)));
    assertEquals(set(l.hr), set(children.apply(l.crm)));
  }
}
