/*
 * Checks how the merge strategies bring diffs from a changed right model into the left model,
 * which serves as the repository. Each test changes the right copy of a fixed left model and
 * builds create, update and delete diffs whose left and right objects are paired by type and id.
 * It then runs a strategy and checks the left model and the messages of the shared collector. The
 * full strategy is checked on creates, deletes and updates passed out of order. The CU strategy is
 * checked on dropping disconnects that only follow from vanished objects, and on skipping objects
 * changed after its timestamp.
 */
package de.zaltevik.iteraplan.elasticmi.diff.model.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import de.zaltevik.iteraplan.elasticmi.ElasticMiContext;
import de.zaltevik.iteraplan.elasticmi.diff.model.Disconnect;
import de.zaltevik.iteraplan.elasticmi.diff.model.SingleRelEndChangeFactory;
import de.zaltevik.iteraplan.elasticmi.diff.model.UpdateDiff;
import de.zaltevik.iteraplan.elasticmi.messages.Message;
import de.zaltevik.iteraplan.elasticmi.messages.MessageCollector;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo.TestPojoRMetamodelBuilder;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.model.impl.ModelImpl;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

class MergeStrategyTest {

  /**
   * Looked up by persistent name in the constructor; owner and projectAssignments are ends seen
   * from Project.
   */
  private final RStructuredTypeExpression  unit;
  private final RStructuredTypeExpression  project;
  private final RStructuredTypeExpression  assignment;
  private final RPropertyExpression        name;
  private final RRelationshipEndExpression owner;
  private final RRelationshipEndExpression projectAssignments;

  /* the repository: the target of the merges, and the left model of the diffs */
  private final Model                      left  = new ModelImpl();
  /**
   * Objects of the left model; the right model holds copies with the same ids, reached through
   * inRight.
   */
  private final ObjectExpression           u1;
  private final ObjectExpression           u2;
  private final ObjectExpression           p1;
  private final ObjectExpression           p2;
  private final ObjectExpression           a1;
  private final ObjectExpression           a2;
  /**
   * A clone of the left model, taken after all links are set, so tests change only this side
   * before building their diffs.
   */
  private final Model                      right;

  /**
   * One factory and one collector serve every diff and strategy of a test.
   */
  private final SingleRelEndChangeFactory  factory  = new SingleRelEndChangeFactory();
  private final MessageCollector           listener = new MessageCollector();
  /**
   * The collector's own list, taken once: the tests read it after a merge and find the messages
   * added during it.
   */
  private final List<Message>              messages = listener.getMessages();

  /**
   * Units own projects (a project has at most one owner); an assignment (a relationship type) is defined by its unit
   * and its project. Left: u1 owns p1 and p2, a1 assigns u1 to p1, a2 assigns u2 to p1. Right starts as a copy.
   * No type has a display name, so the messages name each by its persistent name.
   */
  MergeStrategyTest() {
    TestPojoRMetamodelBuilder builder = new TestPojoRMetamodelBuilder();
    builder.typeGroup("G");
    builder.type("Unit", "G").withNameAndIdProperties();
    builder.type("Project", "G").withNameAndIdProperties();
    builder.type("Assignment", "G").relationshipType();
    // Cardinality 0..1 towards Unit lets a project have one owner, so connecting it to another
    // unit replaces the old owner; the CU test moves p2 to u2 this way.
    builder.relationship("Unit", "projects", "Project", "owner").toRightCardinality(0, Integer.MAX_VALUE).toLeftCardinality(0, 1);
    builder.relationship("Assignment", "unit", "Unit", "assignments").toLeftCardinality(0, Integer.MAX_VALUE).definingEnds(false, true);
    builder.relationship("Assignment", "project", "Project", "assignments").toLeftCardinality(0, Integer.MAX_VALUE).definingEnds(false, true);
    RMetamodel metamodel = builder.build();
    unit = metamodel.findStructuredTypeByPersistentName("Unit");
    project = metamodel.findStructuredTypeByPersistentName("Project");
    assignment = metamodel.findStructuredTypeByPersistentName("Assignment");
    name = project.findPropertyByPersistentName("name");
    owner = project.findRelationshipEndByPersistentName("owner");
    projectAssignments = project.findRelationshipEndByPersistentName("assignments");

    u1 = left.create(unit);
    u2 = left.create(unit);
    p1 = left.create(project);
    p2 = left.create(project);
    a1 = left.create(assignment);
    a2 = left.create(assignment);
    left.connect(p1, owner, u1);
    left.connect(p2, owner, u1);
    link(left, a1, u1, p1);
    link(left, a2, u2, p1);
    // The clone must come last so the right model starts with the same objects, ids and links;
    // inRight relies on the ids matching.
    right = left.clone();
  }

  /**
   * Connects a relationship object over both of its defining ends.
   */
  private void link(Model model, ObjectExpression a, ObjectExpression u, ObjectExpression p) {
    model.connect(a, assignment.findRelationshipEndByPersistentName("unit"), u);
    model.connect(a, assignment.findRelationshipEndByPersistentName("project"), p);
  }

  /**
   * The right model's counterpart of a left object, matched by type and id; null once the right
   * model no longer has it.
   */
  private ObjectExpression inRight(RStructuredTypeExpression type, ObjectExpression leftOE) {
    return right.findByTypeAndId(type, leftOE.getId());
  }

  /**
   * An update diff between a left object and its counterpart in the right model, reporting to the
   * shared collector.
   */
  private UpdateDiff update(RStructuredTypeExpression type, ObjectExpression leftOE) {
    return new UpdateDiffImpl(type, leftOE, inRight(type, leftOE), factory, listener);
  }

  /**
   * The first test sets an English context to read message texts; clearing it keeps that locale
   * from carrying over to later tests.
   */
  @AfterEach
  void clearContext() {
    ElasticMiContext.setCurrentContext(null);
  }

  @Test
  void fullStrategyCreatesWithValuesAndLinksAndDeletesWithTheRelationshipObjects() {
    // p3 exists only in the right model, named Web, owned by u2 and linked by assignment a3, which
    // gets no create diff.
    ObjectExpression p3 = right.create(project);
    name.set(ElasticValue.one(p3), ElasticValue.one(ValueExpression.create("Web")));
    right.connect(p3, owner, inRight(unit, u2));
    ObjectExpression a3 = right.create(assignment);
    link(right, a3, inRight(unit, u2), p3);

    // No update diffs are passed, so p3's name and owner must come with its create, and deleting
    // p1 must remove a1 and a2, whose project is p1.
    new FullMergeStrategy(new ElasticMiModelMergeable(left), listener).merge(
        ImmutableList.of(new CreateDiffImpl(project, p3, factory, listener)), ImmutableList.<UpdateDiff> of(),
        ImmutableList.of(new DeleteDiffImpl(project, p1, factory)));

    // The created object keeps its right-model id, and its owner is the left model's u2, found by
    // id.
    ObjectExpression created = left.findByTypeAndId(project, p3.getId());
    assertEquals("Web", name.apply(created).getOne().asString());
    assertEquals(ImmutableSet.of(u2), ImmutableSet.copyOf(owner.apply(created)));
    assertTrue(projectAssignments.apply(created).isNone());
    assertNull(left.findByTypeAndId(project, p1.getId()));
    // No assignment is left: a1 and a2 both had p1 as their project.
    assertTrue(assignment.apply(left).isNone());
    assertEquals(ImmutableSet.of(p2), ImmutableSet.copyOf(unit.findRelationshipEndByPersistentName("projects").apply(u1)));

    // one message per diff; the link to a3 (which has no diff) is reported and left out
    ElasticMiContext.setCurrentContext(new ElasticMiContext(Locale.ENGLISH));
    // Texts are read only after the English context is set, since the expected strings are
    // English.
    assertEquals(3, messages.size());
    assertEquals("A new Project is created.", messages.get(0).getMessage());
    assertEquals(Message.Severity.WARNING, messages.get(1).getSeverity());
    assertEquals("The Assignment with id " + a3.getId() + " is not in the target model, so the change of the Project with id " + p3.getId()
        + " leaves it out.", messages.get(1).getMessage());
    assertEquals("A Project is deleted.", messages.get(2).getMessage());
  }

  @Test
  void updatesMoveARelationshipObjectBeforeItsOldPartnerLetsGoOfIt() {
    // Moves a2 in the right model from u2 to u1.
    ObjectExpression a2Right = inRight(assignment, a2);
    right.connect(a2Right, assignment.findRelationshipEndByPersistentName("unit"), inRight(unit, u1));

    // The updates are listed with u2, which loses a2, ahead of a2 itself and of u1, which gains
    // it; the result must still link a2 to u1.
    new FullMergeStrategy(new ElasticMiModelMergeable(left), listener).merge(ImmutableList.<CreateDiffImpl> of(),
        ImmutableList.of(update(unit, u2), update(assignment, a2), update(unit, u1)), ImmutableList.<DeleteDiffImpl> of());

    assertEquals(ImmutableSet.of(u1), ImmutableSet.copyOf(assignment.findRelationshipEndByPersistentName("unit").apply(a2)));
    assertTrue(unit.findRelationshipEndByPersistentName("assignments").apply(u2).isNone());
    // Exactly three messages are expected for the three updates.
    assertEquals(3, messages.size());
  }

  @Test
  void cuStrategyKeepsWhatTheRightModelOnlyLostWithAVanishedObject() {
    // Deleting u1 here also takes a1 out of the right model; p2 then moves to u2, and a2 is
    // deleted on its own.
    right.delete(unit, inRight(unit, u1));
    right.connect(inRight(project, p2), owner, inRight(unit, u2));
    right.delete(assignment, inRight(assignment, a2));
    name.set(ElasticValue.one(inRight(project, p1)), ElasticValue.one(ValueExpression.create("X")));
    ObjectExpression p3 = right.create(project);
    UpdateDiff p1Update = update(project, p1);
    UpdateDiff p2Update = update(project, p2);
    // The time the right model stands for; the test later moves p1's modification past it.
    Date timestamp = new Date();
    CUMergeStrategy cu = new CUMergeStrategy(new ElasticMiModelMergeable(left), timestamp, left, right, listener);

    // u1, a1 and a2 are gone from the right model, but p2 was moved away from u1
    assertEquals(2, p1Update.getDisconnects().size());
    // p1 lost links only to objects now missing from the right model, so every one of its
    // disconnects is filtered to no changes.
    for (Disconnect disconnect : p1Update.getDisconnects()) {
      assertTrue(cu.filterDisconnect(p1Update, disconnect).getChanges().isEmpty());
    }
    // p2's owner link to u1 was replaced by u2 while p2 stayed, so its single disconnect keeps its
    // change.
    assertEquals(1, cu.filterDisconnect(p2Update, p2Update.getDisconnects().iterator().next()).getChanges().size());

    cu.merge(ImmutableList.of(new CreateDiffImpl(project, p3, factory, listener)),
        ImmutableList.of(p1Update, p2Update, update(unit, u2)),
        ImmutableList.of(new DeleteDiffImpl(unit, u1, factory), new DeleteDiffImpl(assignment, a1, factory),
            new DeleteDiffImpl(assignment, a2, factory)));

    assertNotNull(left.findByTypeAndId(project, p3.getId()));
    // p1 takes the new name but keeps owner u1, and u1 survives its delete diff, so nothing that
    // the right model lost only with u1 reaches the left model.
    assertEquals("X", name.apply(p1).getOne().asString());
    assertEquals(ImmutableSet.of(u1), ImmutableSet.copyOf(owner.apply(p1)));
    assertEquals(ImmutableSet.of(u2), ImmutableSet.copyOf(owner.apply(p2)));
    assertEquals(ImmutableSet.of(u1, u2), ImmutableSet.copyOf(unit.apply(left)));
    // a2, deleted in the right model on its own, goes; a1, lost there only with u1, stays.
    assertEquals(ImmutableSet.of(a1), ImmutableSet.copyOf(assignment.apply(left)));
    assertEquals(ImmutableSet.of(a1), ImmutableSet.copyOf(projectAssignments.apply(p1)));
    assertEquals(5, messages.size()); // p3, p1, p2, u2, a2

    // an object changed in the repository after the timestamp takes no update
    p1.setLastModificationTime(new Date(timestamp.getTime() + 1000));
    // p1 now counts as changed in the repository after the timestamp, so its update is refused,
    // and its property change filters to null.
    assertFalse(cu.isApplicable(p1Update));
    assertNull(cu.filterPropertyChange(p1Update, p1Update.getPropertyChanges().iterator().next()));
    // p2's modification time was not moved, so its update still applies.
    assertTrue(cu.isApplicable(p2Update));
  }
}
