/*
 * Round-trip tests for the EMF mappers on IoTestData: the metamodel goes to an EPackage, through
 * bytes via reload, and back to a write metamodel, and the model goes to XMI. Each test sets a
 * fresh English context and fresh test data, and tearDown clears the context. Assertions find
 * classes and features by their persistent names through eClass and feature, because the Ecore
 * names may be display names.
 */
package de.zaltevik.iteraplan.elasticmi.io.mapper.metamodel.emf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zaltevik.iteraplan.elasticmi.ElasticMiContext;
import de.zaltevik.iteraplan.elasticmi.io.IoTestData;
import de.zaltevik.iteraplan.elasticmi.io.mapper.model.emf.EmfModelMapper;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic.AtomicDataType;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo.PojoRMetamodelCopyUtil;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WClassExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNominalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WUniversalTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.impl.WMetamodelImpl;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EmfMappersTest {

  private IoTestData data;

  @BeforeEach
  void setUp() {
    // The test data's display names are set for Locale.ENGLISH, and metamodelIsSavedAsEcore
    // expects "Information System" as the EClass name.
    ElasticMiContext.setCurrentContext(new ElasticMiContext(Locale.ENGLISH));
    data = new IoTestData();
  }

  @AfterEach
  void tearDown() {
    // Clearing the static context keeps it from reaching tests that run later.
    ElasticMiContext.setCurrentContext(null);
  }

  /** The types without display names are named by their persistent names, so their references resolve. */
  @Test
  void metamodelIsSavedAsEcore() throws IOException {
    // Going through reload makes the asserts check what survives saving and loading, not just the
    // in-memory EPackage.
    EPackage ePackage = reload(new EmfMetamodelMapper().write(data.metamodel));

    EClass application = eClass(ePackage, "Application");
    EClass server = eClass(ePackage, "Server");
    // The EClass found by persistent name "Application" carries the display name, which is why
    // lookups never use getName.
    assertEquals("Information System", application.getName());
    assertEquals(Collections.singletonList(application), eClass(ePackage, "WebApplication").getESuperTypes());
    EEnum status = (EEnum) feature(application, "status").getEType();
    assertEquals(Arrays.asList("planned", "live"), Arrays.asList(status.getELiterals().get(0).getLiteral(), status.getELiterals().get(1).getLiteral()));
    assertTrue(feature(application, "tags").isMany());
    EReference runsOn = (EReference) feature(application, "runsOn");
    assertSame(server, runsOn.getEType());
    // assertSame shows the two reference ends are paired as each other's opposites, not just named
    // alike.
    assertSame(feature(server, "hosts"), runsOn.getEOpposite());
    assertEquals("Costs", EPackageMappingUtil.getMixinSourceName(feature(server, "yearlyCosts")));
    // The container EClass is what the XMI root uses; modelIsWrittenAsXmi reads the objects out of
    // its contents reference.
    assertNotNull(ePackage.getEClassifier(EPackageMappingUtil.CONTAINER_ECLASS));
  }

  @Test
  void ecoreIsReadIntoAWriteMetamodel() throws IOException {
    // Full round trip: read metamodel to EPackage, to bytes, to EPackage, then into a new write
    // metamodel.
    WMetamodel copy = new EmfMetamodelMapper().read(reload(new EmfMetamodelMapper().write(data.metamodel)));

    WClassExpression application = (WClassExpression) copy.findUniversalTypeByPersistentName("Application");
    WUniversalTypeExpression server = copy.findUniversalTypeByPersistentName("Server");
    assertEquals("Information System", application.getName(Locale.ENGLISH));
    // assertSame proves the super reference resolves to the copied Application instance rather
    // than a second object.
    assertSame(application, ((WClassExpression) copy.findUniversalTypeByPersistentName("WebApplication")).getSuper());
    WNominalEnumerationExpression status = (WNominalEnumerationExpression) application.findPropertyByPersistentName("status").getType();
    assertEquals("live", status.getLiterals().get(1).getPersistentName());
    // The literal's color is kept through Ecore: GREEN goes in and must come back.
    assertEquals(Color.GREEN, status.getLiterals().get(1).getDefaultColor());
    assertEquals(WFeatureExpression.UNLIMITED, application.findPropertyByPersistentName("tags").getUpperBound());
    assertTrue(application.findPropertyByPersistentName("costs").isTemporal());
    WRelationshipEndExpression runsOn = application.findRelationshipEndByPersistentName("runsOn");
    assertSame(server, runsOn.getType());
    assertEquals("hosts", runsOn.getOpposite().getPersistentName());
    // The hierarchy relationship survives as a pair of opposite ends named "parent" and
    // "children".
    assertEquals("children", application.findRelationshipEndByPersistentName("parent").getOpposite().getPersistentName());
    assertEquals("Costs", server.getMixins().get(0).getPersistentName());
    assertNotNull(server.findPropertyByPersistentName("yearlyCosts"));
  }

  /** The data type annotation was written under one source and read under another. */
  @Test
  void atomicTypesSharingAnEcoreTypeAreToldApart() throws IOException {
    // One property per AtomicDataType constant, named after it, so a failure names the type that
    // got lost.
    WMetamodel wMetamodel = new WMetamodelImpl();
    WClassExpression type = wMetamodel.createClassExpression("Type", wMetamodel.createTypeGroup("Group"));
    for (AtomicDataType atomic : AtomicDataType.values()) {
      type.createProperty(atomic.name(), 0, 1, false, false, false, true, atomic.type());
    }

    WMetamodel copy = new EmfMetamodelMapper().read(reload(new EmfMetamodelMapper().write(PojoRMetamodelCopyUtil.rMetamodelFor(wMetamodel))));
    for (AtomicDataType atomic : AtomicDataType.values()) {
      // assertSame needs each property to come back with the very AtomicDataType instance, so
      // types that share an Ecore data type must be told apart by their annotation.
      assertSame(atomic.type(), copy.findUniversalTypeByPersistentName("Type").findPropertyByPersistentName(atomic.name()).getType(), atomic.name());
    }
  }

  /** The XML names are persistent names, links refer to ids; the first literal (the EEnum's default) is written too. */
  @Test
  @SuppressWarnings("unchecked")
  void modelIsWrittenAsXmi() throws IOException {
    // The EPackage is used straight from the writer, without reload, for both writing and reading
    // the XMI.
    EPackage ePackage = new EmfMetamodelMapper().write(data.metamodel);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new EmfModelMapper(data.metamodel, ePackage).write(data.model, out);
    // Text checks first: objects are typed by prefix "iteraplan" and the persistent name, and the
    // default literal still appears as an attribute.
    assertTrue(out.toString("UTF-8").contains("xsi:type=\"iteraplan:Application\""));
    assertTrue(out.toString("UTF-8").contains("status=\"planned\""));

    ResourceSet resourceSet = new ResourceSetImpl();
    // Registering the package under its nsURI lets the loader resolve the xsi:type names in the
    // document.
    resourceSet.getPackageRegistry().put(ePackage.getNsURI(), ePackage);
    XMLResource resource = new XMIResourceImpl(URI.createURI("model.xmi"));
    resourceSet.getResources().add(resource);
    Map<String, Object> options = new HashMap<>();
    // Extended metadata lets the loader map XML names through the package's annotations, and lax
    // processing tolerates elements it cannot match to a feature.
    options.put(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE);
    options.put(XMLResource.OPTION_LAX_FEATURE_PROCESSING, Boolean.TRUE);
    resource.load(new ByteArrayInputStream(out.toByteArray()), options);
    EObject container = resource.getContents().get(0);
    List<EObject> contents = (List<EObject>) container.eGet(container.eClass().getEStructuralFeature(EPackageMappingUtil.CONTENTS_EREFERENCE));
    assertEquals(2, contents.size());
    EClass application = eClass(ePackage, "Application");
    EClass server = eClass(ePackage, "Server");
    // The order of the contents is not relied on; the object whose EClass is Application is taken
    // as mail, the other as host.
    EObject mail = contents.get(0).eClass() == application ? contents.get(0) : contents.get(1);
    EObject host = contents.get(0) == mail ? contents.get(1) : contents.get(0);

    assertEquals("Mail", mail.eGet(feature(application, "name")));
    // The XMI carries the model's own id, so links can refer to it.
    assertEquals(data.mail.getId(), mail.eGet(feature(application, "id")));
    assertEquals("planned", ((EEnumLiteral) mail.eGet(feature(application, "status"))).getLiteral());
    assertEquals(new HashSet<>(Arrays.asList("a", "b")), new HashSet<>((List<String>) mail.eGet(feature(application, "tags"))));
    assertEquals(new BigDecimal("1200.50"), host.eGet(feature(server, "yearlyCosts")));
    // The link must appear from both sides, as a one-element list each.
    assertEquals(Collections.singletonList(host), mail.eGet(feature(application, "runsOn")));
    assertEquals(Collections.singletonList(mail), host.eGet(feature(server, "hosts")));
  }

  private static EPackage reload(EPackage ePackage) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    EmfMetamodelMapper.save(ePackage, out);
    return EmfMetamodelMapper.load(new ByteArrayInputStream(out.toByteArray()));
  }

  static EClass eClass(EPackage ePackage, String persistentName) {
    for (EClassifier eClassifier : ePackage.getEClassifiers()) {
      if (eClassifier instanceof EClass && persistentName.equals(EPackageMappingUtil.getPersistentName(eClassifier))) {
        return (EClass) eClassifier;
      }
    }
    // Failing with the missing persistent name makes a broken mapping show which class was not
    // found.
    throw new AssertionError("no EClass " + persistentName);
  }

  static EStructuralFeature feature(EClass eClass, String persistentName) {
    // getEAllStructuralFeatures also covers inherited features, so features from supertypes are
    // found too.
    for (EStructuralFeature feature : eClass.getEAllStructuralFeatures()) {
      if (persistentName.equals(EPackageMappingUtil.getPersistentName(feature))) {
        return feature;
      }
    }
    throw new AssertionError("no feature " + persistentName);
  }
}
