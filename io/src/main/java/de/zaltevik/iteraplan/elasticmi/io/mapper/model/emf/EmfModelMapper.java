package de.zaltevik.iteraplan.elasticmi.io.mapper.model.emf;

import com.google.common.collect.Maps;

import de.zaltevik.iteraplan.elasticmi.io.mapper.metamodel.emf.EPackageMappingUtil;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

/**
 * Writes the objects of a model as EObjects of the EPackage that the EMF metamodel mapper wrote for the model's
 * metamodel: one EObject per object, of its type's EClass, with the values of its properties and its links, all held
 * by one {@value EPackageMappingUtil#CONTAINER_ECLASS} object.
 * <p>
 * Properties and relationship ends without a feature in the EPackage are left out. A temporal property gives the
 * value valid now.
 */
public class EmfModelMapper {

  private final RMetamodel metamodel;
  private final EPackage   ePackage;

  /**
   * @param ePackage the EPackage written for the metamodel
   */
  public EmfModelMapper(RMetamodel metamodel, EPackage ePackage) {
    this.metamodel = metamodel;
    this.ePackage = ePackage;
  }

  /**
   * @return a new container object holding an EObject for each object of the model
   */
  @SuppressWarnings("unchecked")
  public EObject write(Model model) {
    EClass containerEClass = (EClass) ePackage.getEClassifier(EPackageMappingUtil.CONTAINER_ECLASS);
    EObject container = EcoreUtil.create(containerEClass);
    List<EObject> contents = (List<EObject>) container.eGet(containerEClass.getEStructuralFeature(EPackageMappingUtil.CONTENTS_EREFERENCE));

    // all objects first, so that every link finds its target
    Map<ObjectExpression, EObject> eObjects = Maps.newHashMap();
    for (RStructuredTypeExpression type : metamodel.getStructuredTypes()) {
      EClass eClass = EPackageMappingUtil.getEClass(ePackage, type);
      for (ObjectExpression objectExpression : type.apply(model)) {
        EObject eObject = EcoreUtil.create(eClass);
        writeValues(type, objectExpression, eObject);
        eObjects.put(objectExpression, eObject);
        contents.add(eObject);
      }
    }
    for (RStructuredTypeExpression type : metamodel.getStructuredTypes()) {
      for (ObjectExpression objectExpression : type.apply(model)) {
        writeLinks(type, objectExpression, eObjects);
      }
    }
    return container;
  }

  /**
   * Writes the model as an XMI document. XML names are the persistent names kept in the EPackage's extended metadata,
   * and a link refers to its target by the target's id.
   */
  public void write(Model model, OutputStream out) throws IOException {
    XMLResource resource = new XMIResourceImpl(URI.createURI(EPackageMappingUtil.CONTAINER_ECLASS + ".xmi"));
    resource.getContents().add(write(model));
    resource.save(out, Collections.singletonMap(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE));
  }

  @SuppressWarnings("unchecked")
  private void writeValues(RStructuredTypeExpression type, ObjectExpression objectExpression, EObject eObject) {
    for (RPropertyExpression property : type.getAllProperties()) {
      EStructuralFeature feature = EPackageMappingUtil.getEStructuralFeature(eObject.eClass(), property);
      if (feature == null) {
        continue;
      }
      for (ValueExpression value : property.apply(objectExpression)) {
        if (feature.isMany()) {
          ((List<Object>) eObject.eGet(feature)).add(toEmfValue(feature, property, value));
        } else {
          eObject.eSet(feature, toEmfValue(feature, property, value));
        }
      }
    }
  }

  /**
   * An enumeration value becomes its EEnumLiteral, a value of a string-typed feature its text, any other value stays.
   */
  private Object toEmfValue(EStructuralFeature feature, RPropertyExpression property, ValueExpression value) {
    if (feature.getEType() instanceof EEnum) {
      return ((EEnum) feature.getEType()).getEEnumLiteralByLiteral(value.asEnumerationLiteral().getPersistentName());
    }
    if (String.class.equals(feature.getEType().getInstanceClass())) {
      return property.getType().toString(value.getValue());
    }
    return value.getValue();
  }

  /**
   * EMF keeps the opposite reference of each link itself, so a link met again from its other end is skipped.
   */
  @SuppressWarnings("unchecked")
  private void writeLinks(RStructuredTypeExpression type, ObjectExpression objectExpression, Map<ObjectExpression, EObject> eObjects) {
    EObject eObject = eObjects.get(objectExpression);
    for (RRelationshipEndExpression relationshipEnd : type.getAllRelationshipEnds()) {
      EStructuralFeature feature = EPackageMappingUtil.getEStructuralFeature(eObject.eClass(), relationshipEnd);
      if (feature == null) {
        continue;
      }
      for (ObjectExpression connected : relationshipEnd.apply(objectExpression)) {
        EObject target = eObjects.get(connected);
        if (target == null) {
          continue;
        }
        if (!feature.isMany()) {
          eObject.eSet(feature, target);
        } else if (!((List<EObject>) eObject.eGet(feature)).contains(target)) {
          ((List<EObject>) eObject.eGet(feature)).add(target);
        }
      }
    }
  }
}
