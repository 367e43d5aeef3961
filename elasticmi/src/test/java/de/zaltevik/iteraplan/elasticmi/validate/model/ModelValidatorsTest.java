/*
 * Runs the model validators over one small hierarchy model. Each validator first passes the valid
 * model; the model is then broken in several ways, and each validator must report exactly its own
 * messages. The constructor defines the metamodel on the write side, copies it into a read
 * metamodel, creates root, a and b with one link, and keys the validators by short names that
 * assertReports uses. Messages are rendered in English through the current ElasticMiContext, which
 * the constructor sets and removeContext clears after each test.
 */
package de.zaltevik.iteraplan.elasticmi.validate.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.ElasticMiContext;
import de.zaltevik.iteraplan.elasticmi.messages.Message;
import de.zaltevik.iteraplan.elasticmi.messages.MessageCollector;
import de.zaltevik.iteraplan.elasticmi.messages.MessageListener;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic.AtomicDataType;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo.PojoRMetamodelCopyUtil;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WClassExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMixinTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRelationshipTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WTypeGroup;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.impl.WMetamodelImpl;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.model.impl.ModelImpl;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

/**
 * The metamodel is copied from a write metamodel, as the test builders make neither acyclic relationships nor mixins.
 */
class ModelValidatorsTest {

  private final RStructuredTypeExpression   node;
  private final RStructuredTypeExpression   link;
  private final Model                       model = new ModelImpl();
  private final ObjectExpression            root;
  private final ObjectExpression            a;
  private final ObjectExpression            b;
  private final Map<String, ModelValidator> validators;

  /**
   * Nodes in a hierarchy, with a unique code and a mixed-in mandatory owner; links (a relationship type) between
   * nodes. The model: a root with the children a (position 0) and b (position 1), and a link from a to b.
   */
  ModelValidatorsTest() {
    WMetamodel wMetamodel = new WMetamodelImpl();
    WTypeGroup group = wMetamodel.createTypeGroup("G");
    WClassExpression wNode = wMetamodel.createClassExpression("Node", group);
    // code is the property that the uniqueness validator reports as unique.
    wNode.createProperty("code", 0, 1, false, true, false, true, AtomicDataType.STRING.type());
    // Adds the parent end and the position property that the hierarchy and cycle validators check.
    wMetamodel.createHierarchyRelationship(wNode);
    WMixinTypeExpression owned = wMetamodel.createMixin("Owned");
    // owner is mandatory (1..1) and reaches Node only through the mixin.
    owned.createProperty("owner", 1, 1, false, false, false, true, AtomicDataType.STRING.type());
    wMetamodel.addMixin(wNode, owned);
    WRelationshipTypeExpression wLink = wMetamodel.createRelationshipType("Link", group);
    // Each link has exactly one from node and one to node; a second link between the same two
    // nodes is a duplicate relator.
    wMetamodel.createRelationship(wLink, "from", 1, 1, true, wNode, "outgoing", 0, WFeatureExpression.UNLIMITED, false);
    wMetamodel.createRelationship(wLink, "to", 1, 1, true, wNode, "incoming", 0, WFeatureExpression.UNLIMITED, false);
    RMetamodel metamodel = PojoRMetamodelCopyUtil.rMetamodelFor(wMetamodel);
    node = metamodel.findStructuredTypeByPersistentName("Node");
    link = metamodel.findStructuredTypeByPersistentName("Link");

    // Generated ids follow creation order, as the expected messages show: root is 0, a is 1 and b
    // is 2.
    root = node("root", 0, null);
    a = node("a", 0, root);
    b = node("b", 1, root);
    link(a, b);
    // The names serve only as keys for assertReports.
    validators = ImmutableMap.<String, ModelValidator> builder().put("cardinality", new CardinalityConstraintValidator(metamodel, false))
        .put("uniqueness", new UniquenessConstraintValidator(metamodel)).put("hierarchy", new HierarchyValidator(metamodel))
        .put("cyclic", new CyclicRelationshipValidator(metamodel)).put("duplicateRelator", new DuplicateRelatorValidator(metamodel))
        .put("domainIdentity", ModelValidators.createDomainIdentityUniquenessConstraintValidator(metamodel, false)).build();
    // Messages are localized through the current context, so it is set to English here;
    // removeContext clears it so the global context does not carry over into other tests.
    ElasticMiContext.setCurrentContext(new ElasticMiContext(Locale.ENGLISH));
  }

  @AfterEach
  void removeContext() {
    ElasticMiContext.setCurrentContext(null);
  }

  /**
   * Sets name and code to the same text, a fixed owner and the given position, then links the node
   * to its parent; a null parent makes it a top-level node.
   */
  private ObjectExpression node(String name, int position, ObjectExpression parent) {
    ObjectExpression oe = model.create(node);
    set(oe, "name", name);
    set(oe, "code", name);
    set(oe, "owner", "me");
    set(oe, "position", BigInteger.valueOf(position));
    if (parent != null) {
      model.connect(oe, node.findRelationshipEndByPersistentName("parent"), parent);
    }
    return oe;
  }

  private void link(ObjectExpression from, ObjectExpression to) {
    ObjectExpression oe = model.create(link);
    model.connect(oe, link.findRelationshipEndByPersistentName("from"), from);
    model.connect(oe, link.findRelationshipEndByPersistentName("to"), to);
  }

  private void set(ObjectExpression oe, String property, Object value) {
    // Properties are looked up on node, which covers the mixed-in owner and the predefined name
    // and position.
    node.findPropertyByPersistentName(property).set(ElasticValue.one(oe), ElasticValue.one(ValueExpression.create(value)));
  }

  @Test
  void eachValidatorPassesAValidModelAndReportsItsViolations() {
    // This listener discards messages, since only the result matters for the valid model.
    for (ModelValidator validator : validators.values()) {
      assertTrue(validator.validate(model, MessageListener.NOOP_LISTENER));
    }

    // c has no name, no owner and two descriptions, which give the three cardinality messages; as
    // a top-level node at position 1 it is the only top-level node left once root moves under b.
    ObjectExpression c = model.create(node);
    set(c, "position", BigInteger.ONE);
    node.findPropertyByPersistentName("description").set(ElasticValue.one(c),
        ElasticValue.many(ValueExpression.create(ImmutableList.of("x", "y"))));
    set(b, "code", "a");
    set(b, "position", BigInteger.valueOf(2));
    set(a, "position", BigInteger.valueOf(-1));
    // root now has parent b and b has parent root, which forms the reported cycle; root leaves the
    // top level, where only c remains at position 1, so position 0 is missing there. Under root, a
    // sits at -1, which is invalid, and b at 2, so position 0 is missing there too.
    model.connect(root, node.findRelationshipEndByPersistentName("parent"), b);
    // A second link from a to b relates the same objects as the first one.
    link(a, b);

    assertReports("cardinality", "of Node has 0 value(s) of Name, but needs at least 1.",
        "of Node has 0 value(s) of owner, fewer than the 1 expected.", "of Node has 2 values of Description, but may have at most 1.");
    assertReports("uniqueness", "The objects a (id: 1), b (id: 2) of Node share one value of the unique property code.");
    assertReports("hierarchy", "An object of Node has the invalid position -1.", "Position 0 is missing among the top-level objects of Node.",
        "Position 0 is missing among the children of root of Node.");
    assertReports("cyclic", "The objects b (id: 2), root (id: 0) of Node form a cycle over Parent.");
    assertReports("duplicateRelator", "of Link relate the same objects.");
  }

  @Test
  void twoTopLevelObjectsAtOnePositionAreReported() {
    // A second top-level node at position 0 beside root; this is the only hierarchy message
    // expected.
    node("other", 0, null);
    assertReports("hierarchy", "have the same position under one parent.");
  }

  @Test
  void objectsOfOneTypeWithTheSameDomainIdentityAreReported() {
    set(b, "name", "a");
    // b and a now share the name a and so the same domain identity, while their codes stay
    // distinct.
    assertReports("domainIdentity", "Several objects of Node have the identity \"a\".");
  }

  private void assertReports(String validator, String... texts) {
    MessageCollector collector = new MessageCollector();
    // validate returns false when it reports violations.
    assertFalse(validators.get(validator).validate(model, collector));
    List<String> messages = Lists.newArrayList();
    for (Message message : collector.getMessages()) {
      // Each message is prefixed with its severity; the expected texts are fragments that are
      // matched with contains.
      messages.add(message.getSeverity() + " " + message.getMessage());
    }
    // The message count must match exactly, so no extra message is allowed, and each expected text
    // must appear in some message.
    assertEquals(texts.length, messages.size(), messages.toString());
    for (String text : texts) {
      assertTrue(messages.stream().anyMatch(m -> m.contains(text)), text + " not in " + messages);
    }
  }
}
