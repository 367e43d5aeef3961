/*
 * Transfers mixin membership between an EMF EPackage and the metamodel, in both directions. write
 * walks each non-ignored EClass of the package and looks up the structured type with the same
 * persistent name. For each of that type's MIXIN feature groups, it passes every defined feature's
 * EStructuralFeature and the group's persistent name to EPackageMappingUtil.annotateMixinFeature.
 * read works the other way for one EClass: each EAttribute with a non-blank mixin source name
 * yields a mixin in the write metamodel, created the first time it is seen, and a property on that
 * mixin. Both lookups search by persistent name before creating, so a mixin shared by several
 * EClasses is added to the metamodel once.
 */
package de.zaltevik.iteraplan.elasticmi.io.mapper.metamodel.emf;

import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.elasticmi.ElasticMiContext;
import de.zaltevik.iteraplan.elasticmi.io.mapper.metamodel.MixinExpressionMapper;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureGroup;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMixinTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WValueTypeExpression;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;

public class EmfMixinMapper implements MixinExpressionMapper<EPackage, EClass> {
    
    private static final Logger LOGGER = Logger.getIteraplanLogger(EmfMixinMapper.class);

    @Override
    public void write(EPackage container, RMetamodel metamodel) {
        // The package can also hold EDataTypes and EEnums, and only EClasses have a matching
        // structured type, so every other classifier is skipped.
        for(EClassifier candidate : container.getEClassifiers()) {
            if(!EClass.class.isInstance(candidate))
                continue;
            
            final EClass eClass = (EClass) candidate;
            if(EPackageMappingUtil.ignore(eClass))
                continue;
            
            // The type is found through the persistent name of the EClass, and no null check
            // follows, so every non-ignored EClass in the package is expected to have a matching
            // structured type in the metamodel.
            RStructuredTypeExpression type =  metamodel.findStructuredTypeByPersistentName(EPackageMappingUtil.getPersistentName(eClass));
            for(RFeatureGroup fGroup : type.getFeatureGroups()) {
                // Only MIXIN groups are handled here; groups of any other kind, such as SELF, are
                // skipped.
                if(!RFeatureGroup.FragmentKind.MIXIN.equals(fGroup.getKind()))
                    continue;
                
                final String mixinPersistentName = fGroup.getPersistentName();
                for(RFeatureExpression<?, ?> rFeature : fGroup.getDefinedFeatures()) {
                    // Each feature the mixin group defines is located on the EClass by its feature
                    // expression, then tagged with the mixin's persistent name.
                    EStructuralFeature eFeature = EPackageMappingUtil.getEStructuralFeature(eClass, rFeature);
                    EPackageMappingUtil.annotateMixinFeature(eFeature, mixinPersistentName);                    
                }      
                
            }            
        }
    }

    @Override
    public void read(EClass eClass, WMetamodel metamodel) {
        // Only EAttributes are considered, so an EReference never produces a mixin property, even
        // if it carries a mixin source name.
        for(EStructuralFeature eAttribute : eClass.getEStructuralFeatures()) {            
            if(!EAttribute.class.isInstance(eAttribute))
               continue;        
            String mixinName = EPackageMappingUtil.getMixinSourceName(eAttribute);                
            // A null, empty or whitespace-only name means the attribute has no mixin; for example,
            // "  " is skipped, while " Costs " is trimmed to "Costs" before the lookup.
            if(mixinName == null || mixinName.trim().isEmpty())
                continue;
            
            final WMixinTypeExpression mixin = getOrCreate(mixinName.trim(), metamodel);            
            createPropertyIfNotExist(eAttribute, mixin, metamodel);
        }
    }
    
    /**
     * Adds a property to the mixin for the attribute unless the mixin already has one with the
     * attribute's persistent name. An existing property is left untouched, so differing bounds or
     * flags on a second EClass that shares the mixin have no effect. Bounds, the defining, unique
     * and temporal flags, display visibility (the negation of isHidden) and the value type all
     * come from the attribute.
     */
    private void createPropertyIfNotExist(EStructuralFeature eAttribute, WMixinTypeExpression mixin, WMetamodel metamodel) {
        String persistentName = EPackageMappingUtil.getPersistentName(eAttribute);
        WPropertyExpression prop = mixin.findPropertyByPersistentName(persistentName);
        if(prop != null) 
            return;        
            
        LOGGER.debug("###### Creating Property  '" + persistentName + "' for mixin '" + mixin.getPersistentName() + "' #########");
                
        prop = mixin.createProperty(persistentName, 
                                    EPackageMappingUtil.getLowerBound(eAttribute), 
                                    EPackageMappingUtil.getUpperBound(eAttribute), 
                                    EPackageMappingUtil.isDefining(eAttribute), 
                                    EPackageMappingUtil.isUniqueProperty(eAttribute), 
                                    EPackageMappingUtil.isTemporalProperty(eAttribute), 
                                    !EPackageMappingUtil.isHidden(eAttribute), 
                                    (WValueTypeExpression)EPackageMappingUtil.getDataType(metamodel, eAttribute));
        EPackageMappingUtil.setBasicAttributes(prop, eAttribute);
    }
    
    /**
     * Returns the mixin with this persistent name and creates it if absent. A new mixin also gets
     * the persistent name as its display name in the current context's locale.
     */
    private WMixinTypeExpression getOrCreate(String persistentName, WMetamodel metamodel) {
        WMixinTypeExpression mixin = metamodel.findMixinByPersistentName(persistentName);
        if(mixin == null) {
            LOGGER.debug("######### Creating Mixin '" + persistentName + "' ############");
            mixin = metamodel.createMixin(persistentName);
            mixin.setName(persistentName, ElasticMiContext.getCurrentContext().getCurrentLocale());            
        } 
        
        return mixin;        
    }

}
