/*
 * Maps structured types between EMF EClasses and the metamodel. write creates one EClass per type
 * inside the package, annotates it, and hands its SELF and MIXIN properties to an
 * EmfPropertyExpressionMapper. read finds or creates the write-side type for a non-ignored EClass,
 * then passes each non-temporal EAttribute to the same property mapper. COMPARATOR puts EClasses
 * with fewer supertypes first. Sorting classifiers with it places a supertype ahead of its
 * subtypes, which getSuperClass relies on, since it only finds supertypes that already exist in
 * the metamodel.
 */
package de.zaltevik.iteraplan.elasticmi.io.mapper.metamodel.emf;

import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.elasticmi.io.mapper.metamodel.StructuredTypeExpressionMapper;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureGroup;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WClassExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNamedExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WUniversalTypeExpression;

import java.util.Comparator;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;

public class EmfStructuredTypeExpressionMapper implements StructuredTypeExpressionMapper<EPackage, EClass> {
    
    /**
     * Orders EClasses by the size of their full supertype set, then by name. For example, a root
     * class with 0 supertypes comes before a subclass with 1, and two classes with 1 supertype
     * each compare by name, "Alpha" before "Beta".
     */
    public static final Comparator<EClassifier> COMPARATOR = new Comparator<EClassifier>() {
        @Override
        public int compare(EClassifier o1, EClassifier o2) {
            if(o1 instanceof EClass && o2 instanceof EClass) {
                EClass e1 = (EClass)o1;
                EClass e2 = (EClass)o2;
                if(Integer.valueOf(e1.getEAllSuperTypes().size()).compareTo(e2.getEAllSuperTypes().size()) == 0) {
                    return o1.getName().compareTo(o2.getName());
                }
                return Integer.valueOf(e1.getEAllSuperTypes().size()).compareTo(e2.getEAllSuperTypes().size());
            } else {
                // When only one side is an EClass, the EClass comes first; two other classifiers
                // compare as equal.
                if(o1 instanceof EClass)
                    return -1;
                else
                    return o2 instanceof EClass ? 1 : 0;
            }               
        }       
    };
    
    private static final Logger LOGGER = Logger.getIteraplanLogger(EmfStructuredTypeExpressionMapper.class);
    /**
     * One property mapper serves every type in both directions; it has no instance state.
     */
    private final EmfPropertyExpressionMapper propertyMapper = new EmfPropertyExpressionMapper();

    @Override
    public void write(EPackage container, RStructuredTypeExpression type) {         
        LOGGER.debug("######### Creating type '" + container.getName() + "' ############");
        
        EClass eClass = EcoreFactory.eINSTANCE.createEClass();
        // The EClass joins the package before its properties are written, because the property
        // mapper resolves EDataTypes through getEPackage(), which is null for an EClass not yet
        // contained in a package.
        container.getEClassifiers().add(eClass);

        EPackageMappingUtil.setBasicAttributes(eClass, type);
        EPackageMappingUtil.annotateEClass(eClass, type);
        
        for(RFeatureGroup fGroup : type.getFeatureGroups()) {
            // Only the type's own groups and its mixin groups are written. Mixin properties
            // therefore become attributes of each EClass that uses the mixin, and groups of any
            // other kind are skipped.
            if(!RFeatureGroup.FragmentKind.SELF.equals(fGroup.getKind()) 
                    && !RFeatureGroup.FragmentKind.MIXIN.equals(fGroup.getKind())) 
                continue;            
            for(RPropertyExpression property : fGroup.getAllProperties()) {
                propertyMapper.write(eClass, property);
            }             
        }      
    }

    @Override
    public void read(EClass eClass, WMetamodel metamodel) {           
        if(EPackageMappingUtil.ignore(eClass)) { 
            return; 
        }
                
        //### creating wtype-expression 
        WUniversalTypeExpression wType = getOrCreateType(eClass, metamodel);
        
        //### read all properties of type        
        for(EStructuralFeature eFeature : eClass.getEStructuralFeatures()) {            
            // EReferences and temporal attributes do not become properties here.
            if(!EAttribute.class.isInstance(eFeature) || EPackageMappingUtil.isTemporalProperty(eFeature)) {
                continue;
            }            
            propertyMapper.read(eFeature, metamodel, wType);
        }        
    }    
    
    /**
     * Returns the type with the EClass's persistent name and creates it only if absent. The kind
     * is chosen by checking relationship type, then class expression, then role, then phase. A
     * class expression becomes a subclass when getSuperClass finds a class, and roles and phases
     * are given getSuperClass's result, which may be null. Basic attributes are copied only onto a
     * newly created type.
     */
    private WUniversalTypeExpression getOrCreateType(EClass eClass, WMetamodel metamodel) {
        Object type = metamodel.findUniversalTypeByPersistentName(EPackageMappingUtil.getPersistentName(eClass));       
        if(type == null) {  
            if(EPackageMappingUtil.isRelationshipType(eClass)) { 
                type = metamodel.createRelationshipType(EPackageMappingUtil.getPersistentName(eClass), EPackageMappingUtil.typeGroup(metamodel));
            } else if(EPackageMappingUtil.isClassExpression(eClass)) {
                WClassExpression superClass = getSuperClass(eClass, metamodel);
                if(superClass == null) {
                    type = metamodel.createClassExpression(EPackageMappingUtil.getPersistentName(eClass), EPackageMappingUtil.typeGroup(metamodel));
                } else {
                    type = metamodel.createSubClass(EPackageMappingUtil.typeGroup(metamodel), EPackageMappingUtil.getPersistentName(eClass), superClass);
                }   
            } else if(EPackageMappingUtil.isRoleExpression(eClass)){ 
                type = metamodel.createRole(EPackageMappingUtil.typeGroup(metamodel), EPackageMappingUtil.getPersistentName(eClass), getSuperClass(eClass, metamodel));
            } else if(EPackageMappingUtil.isPhaseExpression(eClass)) {
                type = metamodel.createPhase(EPackageMappingUtil.typeGroup(metamodel), EPackageMappingUtil.getPersistentName(eClass), getSuperClass(eClass, metamodel));
            }
            EPackageMappingUtil.setBasicAttributes((WNamedExpression)type, eClass);
        }  
        
        return (WUniversalTypeExpression)type;
    }

    /**
     * Resolves only the first ESuperType, by persistent name. Returns null when there is no
     * supertype, when it is not yet in the metamodel, or when it is not a class expression, such
     * as a role.
     */
    private WClassExpression getSuperClass(EClass eClass, WMetamodel metamodel) {
        WUniversalTypeExpression superClass = null;
        if (!eClass.getESuperTypes().isEmpty()) { 
            // anticipating that there could only be one class as a supertype and thus looking at the first element only
            superClass = metamodel.findUniversalTypeByPersistentName(EPackageMappingUtil.getPersistentName(eClass.getESuperTypes().get(0)));
        }
        if (WClassExpression.class.isInstance(superClass)) {
            return (WClassExpression) superClass;
        }
        return null;
    }    
}
