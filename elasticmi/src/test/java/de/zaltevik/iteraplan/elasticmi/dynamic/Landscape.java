/*
 * Builds a fixed metamodel and model that the derived-type tests read through public fields. The
 * constructor builds the metamodel, looks up its four types, creates each object through create
 * and connects them through link. Every object therefore has a name and exactly the links listed
 * above. The end and set helpers let tests find ends by name and compare results as sets.
 */
package de.zaltevik.iteraplan.elasticmi.dynamic;

import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo.TestPojoRMetamodelBuilder;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.model.impl.ModelImpl;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.math.BigInteger;
import java.util.Set;

/**
 * A small metamodel and model for the tests of derived types, IteraQL and partial export:
 * applications (costs, status, a parent/children hierarchy), deployed on servers through the
 * relationship type Deployment, and used by business units.
 * <ul>
 * <li>CRM (100, live) with child HR (200, planned) with child Payroll; ERP (300, live)</li>
 * <li>d1: CRM on Host1; d2: ERP on Host2; d3: ERP on no server</li>
 * <li>Sales uses CRM</li>
 * </ul>
 */
public final class Landscape {

  /**
   * Filled by the constructor from the built metamodel; the model below holds every object it
   * creates.
   */
  public final RMetamodel                metamodel;
  public final RStructuredTypeExpression application;
  public final RStructuredTypeExpression server;
  public final RStructuredTypeExpression deployment;
  public final RStructuredTypeExpression businessUnit;

  public final Model                     model = new ModelImpl();
  public final ObjectExpression          crm;
  public final ObjectExpression          hr;
  public final ObjectExpression          payroll;
  public final ObjectExpression          erp;
  public final ObjectExpression          host1;
  public final ObjectExpression          host2;
  public final ObjectExpression          d1;
  public final ObjectExpression          d2;
  public final ObjectExpression          d3;
  public final ObjectExpression          sales;

  public Landscape() {
    // Deployment is a relationship type whose application end is defining; a deployment has at
    // most one server and an application at most one parent, while applications and business units
    // link many to many.
    metamodel = new TestPojoRMetamodelBuilder().typeGroup("Landscape").and()
        .type("Application", "Landscape").withNameAndIdProperties().withIntegerProperty("costs").cardinality(0, 1).and()
        .withStringProperty("status").cardinality(0, 1).and().and()
        .type("Server", "Landscape").withNameAndIdProperties().and()
        .type("BusinessUnit", "Landscape").withNameAndIdProperties().and()
        .type("Deployment", "Landscape").relationshipType().withNameAndIdProperties().and()
        .relationship("Deployment", "application", "Application", "deployments").toLeftCardinality(0, Integer.MAX_VALUE).definingEnds(false, true).and()
        .relationship("Deployment", "server", "Server", "deployments").toRightCardinality(0, 1).toLeftCardinality(0, Integer.MAX_VALUE).and()
        .relationship("Application", "businessUnits", "BusinessUnit", "applications").toRightCardinality(0, Integer.MAX_VALUE)
        .toLeftCardinality(0, Integer.MAX_VALUE).and()
        .selfRelationship("Application", "parent", "children").toRightCardinality(0, 1).toLeftCardinality(0, Integer.MAX_VALUE).and()
        .build();
    application = metamodel.findStructuredTypeByPersistentName("Application");
    server = metamodel.findStructuredTypeByPersistentName("Server");
    deployment = metamodel.findStructuredTypeByPersistentName("Deployment");
    businessUnit = metamodel.findStructuredTypeByPersistentName("BusinessUnit");

    // Payroll is given null costs and so gets neither costs nor status.
    crm = application("CRM", 100, "live");
    hr = application("HR", 200, "planned");
    payroll = application("Payroll", null, null);
    erp = application("ERP", 300, "live");
    // Links over the parent end, so CRM's child is HR and HR's child is Payroll.
    link(application, hr, "parent", crm);
    link(application, payroll, "parent", hr);
    host1 = create(server, "Host1");
    host2 = create(server, "Host2");
    d1 = deployment("d1", crm, host1);
    d2 = deployment("d2", erp, host2);
    // d3 gets no host, so it links only to ERP.
    d3 = deployment("d3", erp, null);
    sales = create(businessUnit, "Sales");
    link(application, crm, "businessUnits", sales);
  }

  private ObjectExpression application(String name, Integer costs, String status) {
    ObjectExpression app = create(application, name);
    // Status is set only together with costs. These calls resolve by their three arguments to the
    // private set below, not to the static ones.
    if (costs != null) {
      set(app, "costs", BigInteger.valueOf(costs));
      set(app, "status", status);
    }
    return app;
  }

  private ObjectExpression deployment(String name, ObjectExpression app, ObjectExpression host) {
    ObjectExpression dep = create(deployment, name);
    link(deployment, dep, "application", app);
    if (host != null) {
      link(deployment, dep, "server", host);
    }
    return dep;
  }

  /**
   * @return a new object of the type with the name
   */
  public ObjectExpression create(RStructuredTypeExpression type, String name) {
    // The object is made in this landscape's model before its name is set.
    ObjectExpression object = type.create(model);
    type.findPropertyByPersistentName("name").set(ElasticValue.one(object), ElasticValue.one(ValueExpression.create(name)));
    return object;
  }

  private void set(ObjectExpression object, String property, Object value) {
    // The property is always looked up on Application, so this serves only application objects and
    // properties Application declares.
    application.findPropertyByPersistentName(property).set(ElasticValue.one(object), ElasticValue.one(ValueExpression.create(value)));
  }

  /**
   * Links the objects over the end of the type.
   */
  public void link(RStructuredTypeExpression type, ObjectExpression from, String end, ObjectExpression to) {
    // Connects from over the end found by name on the given type, each side as a one-element
    // value.
    end(type, end).connect(model, ElasticValue.one(from), ElasticValue.one(to));
  }

  public RRelationshipEndExpression end(RStructuredTypeExpression type, String name) {
    return type.findRelationshipEndByPersistentName(name);
  }

  public static Set<ObjectExpression> set(ObjectExpression... objects) {
    // A hash set, so results compare without regard to order or duplicates.
    return Sets.newHashSet(objects);
  }

  public static Set<ObjectExpression> set(ElasticValue<ObjectExpression> objects) {
    // Copies the value's elements into a new set, so the result does not follow later changes of
    // the value's collection.
    return Sets.newHashSet(objects.getMany());
  }
}
