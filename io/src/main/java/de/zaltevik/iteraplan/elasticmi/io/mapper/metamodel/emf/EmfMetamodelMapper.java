package de.zaltevik.iteraplan.elasticmi.io.mapper.metamodel.emf;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNominalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WUniversalTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.impl.WMetamodelImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.ETypedElement;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

/**
 * Maps a whole metamodel to an EPackage and back, using the per-element mappers of this package.
 * <p>
 * Written: the enumerations as EEnums, each structured type as an EClass (with its supertype, its own and mixed-in
 * properties as EAttributes and its relationship ends as paired EReferences), the mixin marks, and the class
 * {@value EPackageMappingUtil#CONTAINER_ECLASS} whose {@value EPackageMappingUtil#CONTENTS_EREFERENCE} hold the
 * objects of a model (see the EMF model mapper).
 */
public class EmfMetamodelMapper {

    public static final String                   PACKAGE_NAME       = "iteraplan";
    public static final String                   NS_URI             = "urn:iteraplanMetamodel";

    private final EmfEnumerationExpressionMapper  enumerationMapper  = new EmfEnumerationExpressionMapper();
    private final EmfStructuredTypeExpressionMapper typeMapper       = new EmfStructuredTypeExpressionMapper();
    private final EmfPropertyExpressionMapper     propertyMapper     = new EmfPropertyExpressionMapper();
    private final EmfRelationshipExpressionMapper relationshipMapper = new EmfRelationshipExpressionMapper();
    private final EmfMixinMapper                  mixinMapper        = new EmfMixinMapper();

    /**
     * @return a new EPackage ({@value #PACKAGE_NAME}, {@value #NS_URI}) describing the metamodel
     */
    public EPackage write(RMetamodel metamodel) {
        EPackage ePackage = EcoreFactory.eINSTANCE.createEPackage();
        ePackage.setName(PACKAGE_NAME);
        ePackage.setNsPrefix(PACKAGE_NAME);
        ePackage.setNsURI(NS_URI);

        // enumerations first: a property finds its EEnum only among those already in the package
        for(RNominalEnumerationExpression enumeration : metamodel.getEnumerationTypes()) {
            enumerationMapper.write(ePackage, enumeration);
        }
        for(RStructuredTypeExpression type : metamodel.getStructuredTypes()) {
            typeMapper.write(ePackage, type);
        }
        for(RStructuredTypeExpression type : metamodel.getStructuredTypes()) {
            RStructuredTypeExpression superType = EPackageMappingUtil.determineSuperType(metamodel, type);
            if(superType != null) {
                EPackageMappingUtil.getEClass(ePackage, type).getESuperTypes().add(EPackageMappingUtil.getEClass(ePackage, superType));
            }
        }
        // every EClass exists now, so each relationship end finds its target
        for(RStructuredTypeExpression type : metamodel.getStructuredTypes()) {
            relationshipMapper.write(metamodel, EPackageMappingUtil.getEClass(ePackage, type));
        }
        mixinMapper.write(ePackage, metamodel);
        ePackage.getEClassifiers().add(createContainerEClass());
        return ePackage;
    }

    private static EClass createContainerEClass() {
        EClass container = EcoreFactory.eINSTANCE.createEClass();
        container.setName(EPackageMappingUtil.CONTAINER_ECLASS);
        EReference contents = EcoreFactory.eINSTANCE.createEReference();
        contents.setName(EPackageMappingUtil.CONTENTS_EREFERENCE);
        contents.setEType(EcorePackage.eINSTANCE.getEObject());
        contents.setContainment(true);
        contents.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);
        container.getEStructuralFeatures().add(contents);
        return container;
    }

    /**
     * @return a new write metamodel holding what the EPackage describes
     */
    public WMetamodel read(EPackage ePackage) {
        WMetamodel metamodel = new WMetamodelImpl();
        List<EClass> eClasses = Lists.newArrayList();
        for(EClassifier eClassifier : ePackage.getEClassifiers()) {
            if(eClassifier instanceof EEnum) {
                enumerationMapper.read((EEnum) eClassifier, metamodel);
            } else if(eClassifier instanceof EClass && !EPackageMappingUtil.ignore(eClassifier)
                    && !EPackageMappingUtil.MIXINTYPEDISCRIMINATOR.equals(EPackageMappingUtil.getTypeDiscriminator(eClassifier))) {
                eClasses.add((EClass) eClassifier);
            }
        }
        // supertypes before their subtypes; mixins before the types that use them; types before relationships
        Collections.sort(eClasses, EmfStructuredTypeExpressionMapper.COMPARATOR);
        for(EClass eClass : eClasses) {
            mixinMapper.read(eClass, metamodel);
        }
        for(EClass eClass : eClasses) {
            typeMapper.read(eClass, metamodel);
        }
        for(EClass eClass : eClasses) {
            relationshipMapper.read(eClass, metamodel);
        }
        // the type mapper leaves out the temporal properties
        for(EClass eClass : eClasses) {
            WUniversalTypeExpression type = metamodel.findUniversalTypeByPersistentName(EPackageMappingUtil.getPersistentName(eClass));
            for(EAttribute eAttribute : eClass.getEAttributes()) {
                if(EPackageMappingUtil.isTemporalProperty(eAttribute) && EPackageMappingUtil.getMixinSourceName(eAttribute) == null) {
                    propertyMapper.read(eAttribute, metamodel, type);
                }
            }
        }
        return metamodel;
    }

    /**
     * Saves the EPackage as an ecore (XMI) document; the package becomes the content of a new resource.
     */
    public static void save(EPackage ePackage, OutputStream out) throws IOException {
        Resource resource = new XMIResourceImpl(URI.createURI(ePackage.getName() + ".ecore"));
        resource.getContents().add(ePackage);
        resource.save(out, null);
    }

    /**
     * @return the EPackage of an ecore document
     */
    public static EPackage load(InputStream in) throws IOException {
        // the Ecore package resolves the references to the Ecore data types
        ResourceSet resourceSet = new ResourceSetImpl();
        resourceSet.getPackageRegistry().put(EcorePackage.eNS_URI, EcorePackage.eINSTANCE);
        Resource resource = new XMIResourceImpl(URI.createURI(PACKAGE_NAME + ".ecore"));
        resourceSet.getResources().add(resource);
        resource.load(in, null);
        return (EPackage) resource.getContents().get(0);
    }
}
