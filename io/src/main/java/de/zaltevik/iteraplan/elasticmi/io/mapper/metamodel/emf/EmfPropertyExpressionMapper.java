/*
 * Converts single properties between the metamodel and EMF EAttributes. write builds one
 * EAttribute from a read-side property, maps the property's flags onto EAttribute settings and
 * EPackageMappingUtil annotations, and appends the attribute to the containing EClass. read takes
 * one EStructuralFeature and returns at once if the container already has a property with that
 * persistent name. Otherwise it does one of three things: it attaches the feature's mixin to the
 * container, it creates a hierarchy relationship for a feature named "position", or it creates a
 * plain property.
 */
package de.zaltevik.iteraplan.elasticmi.io.mapper.metamodel.emf;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.elasticmi.io.mapper.metamodel.PropertyExpressionMapper;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMixinTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WUniversalTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WValueTypeExpression;

import java.util.Collection;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;

public class EmfPropertyExpressionMapper implements PropertyExpressionMapper<EClass, EStructuralFeature> {
    
    private static final Logger LOGGER = Logger.getIteraplanLogger(EmfPropertyExpressionMapper.class);  
    
    @Override
    public void write(EClass container, RPropertyExpression property) {
        EDataType dataType = EPackageMappingUtil.getEDataType(container.getEPackage(), property.getType());
        
        // A property whose type resolves to no EDataType in the EClass's package produces no
        // EAttribute at all, and nothing is logged for it.
        if(dataType == null)
            return;
        
        LOGGER.debug("###### Creating property '" + property + "' #########");
        EAttribute eAttribute =  EcoreFactory.eINSTANCE.createEAttribute();
        eAttribute.setEType(dataType);
        // Unsettable, so that a value equal to the first literal (the EEnum's default) is kept in the XMI.
        eAttribute.setUnsettable(dataType instanceof EEnum);
        
        // Only the persistent name "id" makes the attribute the EClass's ID attribute; any other
        // unique property gets only the unique annotation below.
        if("id".equals(property.getPersistentName())) {
            eAttribute.setID(true);
        }
        
        if(property.isUnique()) {
            EPackageMappingUtil.annotateUniqueProperty(property, eAttribute);
        }              
        // This is set for both outcomes, so a non-unique property explicitly gets unique=false on
        // its attribute.
        eAttribute.setUnique(property.isUnique());
        
        EPackageMappingUtil.setCardinalityConstraints(eAttribute, property);
        if(property.isDefining()) 
            EPackageMappingUtil.annotateDefiningEnd(eAttribute);
        
        if(property.isTechnical())
            EPackageMappingUtil.annotateTechnicalFeature(eAttribute);
        
        if (!property.isSuitableForDisplay())
            EPackageMappingUtil.annotateHiddenFeature(eAttribute);
        
        if(property.isTemporal())
            EPackageMappingUtil.annotateTemporalProperty(eAttribute);

        EPackageMappingUtil.setBasicAttributes(eAttribute, property);
        EPackageMappingUtil.annotateDataType(eAttribute, property.getType());
        // The attribute is added to the EClass last, after every setting and annotation is in
        // place.
        container.getEStructuralFeatures().add(eAttribute);
    }

    @Override
    public void read(EStructuralFeature eFeature, WMetamodel metamodel, WUniversalTypeExpression container) {
        // An existing property with the same persistent name ends the call, so reading the same
        // feature twice adds nothing.
        WPropertyExpression prop = container.findPropertyByPersistentName(EPackageMappingUtil.getPersistentName(eFeature));
        if(prop != null)
            return;
                
        LOGGER.debug("###### Reading property '" + EPackageMappingUtil.getPersistentName(eFeature) + "' #########");
        final String mixinSource = EPackageMappingUtil.getMixinSourceName(eFeature);
        
        // For a feature with a mixin source, no property is created on the container. Instead, the
        // mixin is linked to the container together with those of its features that this EClass
        // actually carries. For example, if the EClass has non-temporal attributes a and b tagged
        // with mixin M, and M defines a, b and c, then only a and b are passed as visible.
        if(mixinSource != null && !mixinSource.trim().isEmpty()) {           
            WMixinTypeExpression mixin = metamodel.findMixinByPersistentName(mixinSource);            
            Collection<WFeatureExpression<?>> visibleFeaturesForType = Lists.newArrayList();
            
            EClass eClass = eFeature.getEContainingClass();
            // This scans every attribute of the containing EClass, not just eFeature. Temporal
            // attributes, attributes tagged with another mixin, and names the mixin does not
            // define are all left out of the visible set.
            for(EAttribute eAtt : eClass.getEAttributes()) {
                if(EPackageMappingUtil.isTemporalProperty(eAtt) 
                        || !mixinSource.equals(EPackageMappingUtil.getMixinSourceName(eAtt)))
                    continue;
                
                WFeatureExpression<?> mixinFeature = mixin.findFeatureByPersistentName(EPackageMappingUtil.getPersistentName(eAtt));
                if(mixinFeature != null) {
                    visibleFeaturesForType.add(mixinFeature);
                }
            }
            metamodel.addMixin(container, mixin, visibleFeaturesForType);
        } else if("position".equals(EPackageMappingUtil.getPersistentName(eFeature))) {
            metamodel.createHierarchyRelationship(container);
        } else {
            // In the plain case, the bounds, the defining, unique and temporal flags, visibility
            // (the negation of isHidden) and the value type all come from the feature. The basic
            // attributes are then copied onto the new property.
            prop = container.createProperty(EPackageMappingUtil.getPersistentName(eFeature), 
                                            EPackageMappingUtil.getLowerBound(eFeature), 
                                            EPackageMappingUtil.getUpperBound(eFeature), 
                                            EPackageMappingUtil.isDefining(eFeature), 
                                            EPackageMappingUtil.isUniqueProperty(eFeature), 
                                            EPackageMappingUtil.isTemporalProperty(eFeature), 
                                            !EPackageMappingUtil.isHidden(eFeature), 
                                            (WValueTypeExpression)EPackageMappingUtil.getDataType(metamodel, eFeature));
            EPackageMappingUtil.setBasicAttributes(prop, eFeature);        
        }       
    }    

}
