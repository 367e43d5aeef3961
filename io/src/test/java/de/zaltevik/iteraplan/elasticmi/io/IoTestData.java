/*
 * Builds a write metamodel, copies it into the read metamodel, then fills the model through the
 * read metamodel's features. The constructor must assign metamodel before creating objects,
 * because type() looks types up there. Every instance builds its own metamodels and model, so each
 * test that constructs one starts from the same unshared state.
 */
package de.zaltevik.iteraplan.elasticmi.io;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic.AtomicDataType;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNominalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo.PojoRMetamodelCopyUtil;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WClassExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMixinTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNominalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WTypeGroup;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.impl.WMetamodelImpl;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.model.impl.ModelImpl;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Locale;

/**
 * The metamodel and model the io tests map: the README's library example (display names only where set below), and a
 * model of one application running on one server.
 */
public final class IoTestData {

  public final WMetamodel wMetamodel = new WMetamodelImpl();
  public final RMetamodel metamodel;
  public final Model      model      = new ModelImpl();
  public final ObjectExpression mail;
  public final ObjectExpression host;

  public IoTestData() {
    WTypeGroup group = wMetamodel.createTypeGroup("Landscape");
    // Only Application gets an English display name; Server gets just an abbreviation.
    WClassExpression application = wMetamodel.createClassExpression("Application", group);
    application.setName("Information System", Locale.ENGLISH);
    application.setAbbreviation("IS", Locale.ENGLISH);
    wMetamodel.createSubClass(group, "WebApplication", application);
    WNominalEnumerationExpression status = wMetamodel.createEnumeration("Status", false);
    status.createEnumerationLiteral("planned", Color.YELLOW);
    status.createEnumerationLiteral("live", Color.GREEN);
    application.createProperty("status", 0, 1, false, false, false, true, status);
    // An upper bound of UNLIMITED makes tags many-valued; the EMF test expects the Ecore feature
    // to be many.
    application.createProperty("tags", 0, WFeatureExpression.UNLIMITED, false, false, false, true, AtomicDataType.STRING.type());
    // Costs differs from status only in its third flag, and the EMF test reads this property back
    // as temporal.
    application.createProperty("costs", 0, 1, false, false, true, true, AtomicDataType.DECIMAL.type());
    WClassExpression server = wMetamodel.createClassExpression("Server", group);
    server.setAbbreviation("S", Locale.ENGLISH);
    // Both ends are many-valued, so in the sheets these links get a relationship sheet of their
    // own rather than a column.
    wMetamodel.createRelationship(application, "runsOn", 0, WFeatureExpression.UNLIMITED, false, server, "hosts", 0,
        WFeatureExpression.UNLIMITED, false);
    // The EMF test expects this to add ends named "parent" and "children" to Application.
    wMetamodel.createHierarchyRelationship(application);
    // Server gets yearlyCosts only through this mixin; the EMF test checks the feature still names
    // Costs as its source.
    WMixinTypeExpression costs = wMetamodel.createMixin("Costs");
    costs.createProperty("yearlyCosts", 0, 1, false, false, false, true, AtomicDataType.DECIMAL.type());
    wMetamodel.addMixin(server, costs);
    metamodel = PojoRMetamodelCopyUtil.rMetamodelFor(wMetamodel);

    mail = model.create(type("Application"));
    set(mail, "Application", "name", "Mail");
    set(mail, "Application", "status", ((RNominalEnumerationExpression) metamodel.findValueTypeByPersistentName("Status")).getLiterals().get(0));
    // Tags are set in one call with ElasticValue.many; the test compares them as a set, so their
    // order is not checked.
    type("Application").findPropertyByPersistentName("tags").set(ElasticValue.one(mail),
        ElasticValue.many(ValueExpression.create(Arrays.asList("a", "b"))));
    host = model.create(type("Server"));
    set(host, "Server", "name", "Host 1");
    set(host, "Server", "yearlyCosts", new BigDecimal("1200.50"));
    // The link is made from the runsOn end only; the XMI test expects it on both runsOn and hosts.
    type("Application").findRelationshipEndByPersistentName("runsOn").connect(model, ElasticValue.one(mail), ElasticValue.one(host));
  }

  public RStructuredTypeExpression type(String persistentName) {
    return metamodel.findStructuredTypeByPersistentName(persistentName);
  }

  /**
   * Wraps the object and the raw value each in ElasticValue.one, so it fits single values only;
   * tags are set separately above.
   */
  private void set(ObjectExpression object, String type, String property, Object value) {
    type(type).findPropertyByPersistentName(property).set(ElasticValue.one(object), ElasticValue.one(ValueExpression.create(value)));
  }
}
