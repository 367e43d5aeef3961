/*
 * Exercises ModelImpl on a read metamodel from the test builder: objects with generated or given
 * ids, single-valued, multi-valued and temporal properties, connecting and disconnecting ends,
 * cascading deletes of relationship objects, and deep cloning. The constructor builds the
 * metamodel and a model holding two units, one project and one assignment, and looks up the ends
 * and properties that all the tests share. JUnit 5 creates a new instance for each test method by
 * default, so every test starts from this same model.
 */
package de.zaltevik.iteraplan.elasticmi.model.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.util.Date;

import org.joda.time.DateTime;

import org.junit.jupiter.api.Test;

import com.google.common.collect.ImmutableSet;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.base.DateInterval;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo.TestPojoRMetamodelBuilder;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

class ModelImplTest {

  private final RStructuredTypeExpression  unit;
  private final RStructuredTypeExpression  project;
  private final RStructuredTypeExpression  assignment;
  private final RPropertyExpression        name;
  private final RPropertyExpression        tags;
  private final RRelationshipEndExpression projects;
  private final RRelationshipEndExpression owner;
  private final RRelationshipEndExpression assignments;
  private final RRelationshipEndExpression assignedUnit;

  private final Model                      model = new ModelImpl();
  private final ObjectExpression           unit1;
  private final ObjectExpression           unit2;
  private final ObjectExpression           project1;
  private final ObjectExpression           assignment1;

  /**
   * Units own projects (a project has at most one owner); an assignment (a relationship type) is defined by its unit.
   */
  ModelImplTest() {
    TestPojoRMetamodelBuilder builder = new TestPojoRMetamodelBuilder();
    builder.typeGroup("G");
    // tags accepts any number of values; status is temporal, so it keeps one value per date
    // interval.
    builder.type("Unit", "G").withNameAndIdProperties().withProperty("tags").cardinality(0, Integer.MAX_VALUE).and().withProperty("status").temporal();
    builder.type("Project", "G").withNameAndIdProperties();
    builder.type("Assignment", "G").relationshipType();
    // A unit may own many projects, but a project has at most one owner; the first test relies on
    // this when it replaces the owner.
    builder.relationship("Unit", "projects", "Project", "owner").toRightCardinality(0, Integer.MAX_VALUE).toLeftCardinality(0, 1);
    // definingEnds(false, true) makes the Unit side define each Assignment; the tests show that
    // deleting the unit, or the link, deletes the assignment.
    builder.relationship("Assignment", "unit", "Unit", "assignments").toLeftCardinality(0, Integer.MAX_VALUE).definingEnds(false, true);
    RMetamodel metamodel = builder.build();
    unit = metamodel.findStructuredTypeByPersistentName("Unit");
    project = metamodel.findStructuredTypeByPersistentName("Project");
    assignment = metamodel.findStructuredTypeByPersistentName("Assignment");
    name = unit.findPropertyByPersistentName("name");
    tags = unit.findPropertyByPersistentName("tags");
    projects = unit.findRelationshipEndByPersistentName("projects");
    owner = project.findRelationshipEndByPersistentName("owner");
    assignments = unit.findRelationshipEndByPersistentName("assignments");
    assignedUnit = assignment.findRelationshipEndByPersistentName("unit");

    // unit1 gets a generated id and unit2 is given 10; ids generated afterwards continue above 10,
    // so project1 gets 11 and assignment1 gets 12.
    unit1 = model.create(unit);
    unit2 = model.create(unit, BigInteger.valueOf(10));
    project1 = model.create(project);
    assignment1 = model.create(assignment);
    name.set(ElasticValue.one(unit1), ElasticValue.one(ValueExpression.create("Sales")));
    // A single ValueExpression built from the set is passed to many, and tags then holds two
    // values.
    tags.set(ElasticValue.one(unit1), ElasticValue.many(ValueExpression.create(ImmutableSet.of("a", "b"))));
    // Connecting through projects also makes unit1 the owner of project1, as the first test reads
    // back from the owner end.
    model.connect(unit1, projects, project1);
    model.connect(assignment1, assignedUnit, unit1);
  }

  @Test
  void objectsHoldTheirValuesAndLinksAndASingleValuedEndReplacesItsPartner() {
    // The next generated id after assignment1's 12 is 13, so one counter serves all types.
    assertEquals(BigInteger.valueOf(13), model.create(project).getId());
    assertSame(unit2, model.findByTypeAndId(unit, BigInteger.valueOf(10)));
    // Lookup uses type and id together, so id 10 finds nothing among projects.
    assertNull(model.findByTypeAndId(project, BigInteger.valueOf(10)));
    assertEquals(ImmutableSet.of(unit1, unit2), ImmutableSet.copyOf(unit.apply(model)));
    assertEquals("Sales", name.apply(unit1).getOne().asString());
    // The predefined id property reports the object's own id.
    assertEquals(unit1.getId(), unit.findPropertyByPersistentName("id").apply(unit1).getOne().asInteger());
    assertEquals(2, tags.apply(unit1).getSize());
    assertEquals(ImmutableSet.of(unit1), ImmutableSet.copyOf(owner.apply(project1)));

    // owner is single-valued, so connecting unit2 replaces unit1 instead of adding a second link,
    // and unit1's projects end becomes empty.
    model.connect(project1, owner, unit2);

    assertTrue(projects.apply(unit1).isNone());
    assertEquals(ImmutableSet.of(project1), ImmutableSet.copyOf(projects.apply(unit2)));
    assertEquals(ImmutableSet.of(unit2), ImmutableSet.copyOf(owner.apply(project1)));
  }

  @Test
  void deletingTheDefiningPartnerDeletesTheRelationshipObject() {
    // This is read before the delete, and the final assertion shows that it still lists project1
    // afterwards, so the value is a snapshot and not a live view.
    ElasticValue<ObjectExpression> linksBefore = projects.apply(unit1);

    // Deleting unit1 also deletes assignment1, whose defining partner it is, and drops the link to
    // project1.
    model.delete(unit, unit1);

    assertNull(model.findByTypeAndId(unit, unit1.getId()));
    assertNull(model.findByTypeAndId(assignment, assignment1.getId()));
    assertTrue(assignment.apply(model).isNone());
    assertTrue(owner.apply(project1).isNone());
    assertEquals(ImmutableSet.of(project1), ImmutableSet.copyOf(linksBefore));
  }

  @Test
  void deleteRemovesTheStoredObjectWhenGivenACopy() {
    // The object passed below belongs to the clone, not to this model, yet the stored project1 and
    // its link are removed.
    Model copy = model.clone();

    model.delete(project, copy.findByTypeAndId(project, project1.getId()));

    assertTrue(project.apply(model).isNone());
    assertTrue(projects.apply(unit1).isNone());
  }

  @Test
  void disconnectingARelationshipObjectFromEitherSideOfItsMandatoryDefiningEndDeletesIt() {
    // Disconnecting from the unit side through assignments deletes the assignment.
    model.disconnect(unit1, assignments, assignment1);
    assertNull(model.findByTypeAndId(assignment, assignment1.getId()));

    ObjectExpression assignment2 = model.create(assignment);
    // The same happens when disconnecting from the assignment side through its unit end.
    model.connect(assignment2, assignedUnit, unit2);
    model.disconnect(assignment2, assignedUnit, unit2);
    assertTrue(assignment.apply(model).isNone());
  }

  @Test
  void aCloneIsDeep() {
    // Cloned objects keep their ids, so they are found in the clone by type and id.
    Model clone = model.clone();
    ObjectExpression clonedUnit = clone.findByTypeAndId(unit, unit1.getId());
    ObjectExpression clonedProject = clone.findByTypeAndId(project, project1.getId());

    assertNotSame(unit1, clonedUnit);
    assertSame(clone, clonedUnit.getModel());
    assertEquals(ImmutableSet.of(clonedProject), ImmutableSet.copyOf(projects.apply(clonedUnit)));
    assertEquals("Sales", name.apply(clonedUnit).getOne().asString());

    // The changes to values, links and objects in the clone below leave the original model
    // unchanged.
    name.set(ElasticValue.one(clonedUnit), ElasticValue.one(ValueExpression.create("Marketing")));
    clone.disconnect(clonedUnit, projects, clonedProject);
    clone.create(project);

    assertEquals("Sales", name.apply(unit1).getOne().asString());
    assertEquals(ImmutableSet.of(project1), ImmutableSet.copyOf(projects.apply(unit1)));
    assertEquals(1, project.apply(model).getSize());
  }

  @Test
  void aTemporalPropertyKeepsItsValuesPerInterval() {
    RPropertyExpression status = unit.findPropertyByPersistentName("status");
    // The interval starts a year ago and is right-open; set then writes "live" as the current
    // value, while the value at lastYear stays "planned", which gives two entries.
    Date lastYear = new DateTime().minusYears(1).toDate();
    unit1.addValue(status, ValueExpression.create("planned"), new DateInterval(lastYear, DateInterval.RIGHT_OPEN));

    status.set(ElasticValue.one(unit1), ElasticValue.one(ValueExpression.create("live")));

    assertEquals("live", status.apply(unit1).getOne().asString());
    assertEquals("planned", unit1.getValue(status, lastYear).asString());
    assertEquals(2, unit1.getAllValues(status).size());
  }
}
