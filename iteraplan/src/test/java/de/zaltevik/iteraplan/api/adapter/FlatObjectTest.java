/*
 * Tests FlatObject's reading and changing of single values, multi-values and relationship ends on
 * an elasticmi ModelImpl. The model comes from a metamodel in which a Unit has any number of tags
 * and projects, and a Project has at most one budget and one owner. Both objects share one
 * FlatModel, which is expected to become dirty after the changes. Each mutator returns whether it
 * changed anything.
 */
package de.zaltevik.iteraplan.api.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo.TestPojoRMetamodelBuilder;
import de.zaltevik.iteraplan.elasticmi.model.impl.ModelImpl;

class FlatObjectTest {

  @Test
  void readsAndChangesValuesAndLinksOfAnElasticmiObject() {
    TestPojoRMetamodelBuilder builder = new TestPojoRMetamodelBuilder();
    builder.typeGroup("G");
    // An upper bound of Integer.MAX_VALUE makes tags many-valued, so it is read with getValues,
    // not getValue.
    builder.type("Unit", "G").withNameAndIdProperties().withProperty("tags").cardinality(0, Integer.MAX_VALUE);
    builder.type("Project", "G").withNameAndIdProperties().withDecimalProperty("budget").cardinality(0, 1);
    // Linking through the Unit's "projects" end must also be visible from the Project through its
    // opposite end, "owner".
    builder.relationship("Unit", "projects", "Project", "owner").toRightCardinality(0, Integer.MAX_VALUE).toLeftCardinality(0, 1);
    RMetamodel metamodel = builder.build();
    RStructuredTypeExpression unitType = metamodel.findStructuredTypeByPersistentName("Unit");
    RStructuredTypeExpression projectType = metamodel.findStructuredTypeByPersistentName("Project");
    ModelImpl model = new ModelImpl();
    FlatModel flatModel = new FlatModel(model);
    FlatObject unit = new FlatObject(model.create(unitType), unitType, flatModel);
    FlatObject project = new FlatObject(model.create(projectType), projectType, flatModel);

    assertTrue(unit.setValue("name", "Sales"));
    assertTrue(project.setValue("budget", 2.5));
    assertTrue(unit.addValue("tags", "a"));
    assertTrue(unit.addValue("tags", "b"));
    // Adding a value that is already present returns false, so tags hold no duplicates.
    assertFalse(unit.addValue("tags", "a"));
    assertTrue(unit.removeValue("tags", "a"));
    assertTrue(unit.connect(project, "projects"));
    assertTrue(flatModel.isDirty());

    assertEquals("Sales", unit.getValue("name"));
    assertEquals(2.5, project.getValue("budget"));
    assertEquals(ImmutableList.of("b"), unit.getValues("tags"));
    // A many-valued property has no single value, so getValue returns null even though "b" is set.
    assertNull(unit.getValue("tags"));
    // A property name the type does not declare is rejected with false instead of an exception.
    assertFalse(unit.setValue("unknown", "x"));
    assertEquals(unit.getId(), project.getRelatedObject("owner").getId());
    assertEquals(project.getObjectExpression(), unit.getRelatedObjects("projects").get(0).getObjectExpression());

    assertTrue(unit.disconnect(project, "projects"));
    assertTrue(unit.clearValues("tags"));
    assertEquals(Collections.emptyList(), unit.getRelatedObjects("projects"));
    assertEquals(Collections.emptyList(), unit.getValues("tags"));
    assertTrue(project.remove());
    // After remove, the Project type yields no instances in the model.
    assertEquals(ImmutableSet.of(), ImmutableSet.copyOf(projectType.apply(model)));
  }
}
