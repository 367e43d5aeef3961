/*
 * Maps relationships between the metamodel and EMF EReferences. write handles one EClass: it adds
 * an EReference for each relationship end defined by the matching structured type. If the target
 * EClass already holds a reference named after the end's opposite, the two references are paired
 * as EOpposites and annotated from the owning relationship. read handles one EClass in the other
 * direction: each EReference with an opposite becomes a relationship in the write metamodel,
 * covering both ends, while a reference without an opposite is only logged. Types are matched by
 * persistent name throughout, so the types have to exist before either direction runs.
 */
package de.zaltevik.iteraplan.elasticmi.io.mapper.metamodel.emf;

import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException;
import de.zaltevik.iteraplan.elasticmi.io.mapper.metamodel.RelationshipExpressionMapper;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WRelationshipExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WUniversalTypeExpression;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;

public class EmfRelationshipExpressionMapper implements RelationshipExpressionMapper<EClass> {

    private static final Logger LOGGER = Logger.getIteraplanLogger(EmfRelationshipExpressionMapper.class);
     
    @Override
    public void write(RMetamodel metamodel, EClass eClass) {
        LOGGER.debug("######## Creating relationships for type '" + EPackageMappingUtil.getPersistentName(eClass) + "' ###########");
        
        RStructuredTypeExpression type = metamodel.findStructuredTypeByPersistentName(EPackageMappingUtil.getPersistentName(eClass)); 
        // Only the ends this type defines are handled, and each is written onto this EClass. A
        // relationship's two ends are therefore added in the runs for their two owning types.
        for(RRelationshipEndExpression relEnd : type.getDefinedRelationshipEnds()) {            
            LOGGER.debug("##### Creating relationshipEnd '" + relEnd.getPersistentName() + "' #####");          
            EReference eRef = EcoreFactory.eINSTANCE.createEReference();   
            EPackageMappingUtil.setBasicAttributes(eRef, relEnd);
            EPackageMappingUtil.setCardinalityConstraints(eRef, relEnd);
            // References are always non-unique, whatever the end declares.
            eRef.setUnique(false);
            // The target EClass is taken from the same package, looked up by the end's type.
            eRef.setEType(EPackageMappingUtil.getEClass(eClass.getEPackage(), relEnd.getType()));
            if(relEnd.isDefining())
                EPackageMappingUtil.annotateDefiningEnd(eRef);
            
            eClass.getEStructuralFeatures().add(eRef);      
            // If the opposite end has not been written yet, findOpposite returns null and no
            // pairing happens in this run. The pair is then linked in the later run that writes
            // the opposite end, when this reference can be found.
            EReference eOpposite = findOpposite(eClass.getEPackage(), relEnd);
            
            if(eOpposite != null) {
                LOGGER.debug("### pairing EReferences '" + eRef.getName() + "' & '" + eOpposite.getName() + "' ###");
                // setEOpposite on an EReference sets only its own side, so both references are set
                // here to keep the pair consistent.
                eRef.setEOpposite(eOpposite);
                eOpposite.setEOpposite(eRef);    
                // This throws ElasticMiException when no relationship in the metamodel contains
                // both ends.
                RRelationshipExpression relationship = findRelationship(metamodel, relEnd, relEnd.getOpposite());
                if(relationship.isAcyclic())
                    EPackageMappingUtil.annotateAcyclicRelationship(eRef, eOpposite);
                if(relationship.isTypeItemRelationship()) {
                    // annotate the single-valued end of the relationship
                    EPackageMappingUtil.annotateTypeItemRelationship(eRef.isMany() ? eOpposite : eRef);
                }
            }
        }
    }

    @Override
    public void read(EClass eClass, WMetamodel container) {
        if(EPackageMappingUtil.ignore(eClass))
            return;        
        LOGGER.debug("######## Reading relationships for type '" + EPackageMappingUtil.getPersistentName(eClass) + "' ###########");
        
        // The owning type and each target type are looked up by persistent name in the write
        // metamodel, so they are expected to exist already.
        WUniversalTypeExpression wType = container.findUniversalTypeByPersistentName(EPackageMappingUtil.getPersistentName(eClass));        
        for(EReference eReference : eClass.getEReferences()) {
            WUniversalTypeExpression targetType = container.findUniversalTypeByPersistentName(EPackageMappingUtil.getPersistentName(eReference.getEReferenceType()));
            
            // A reference whose end already exists on the type is skipped, for example an end
            // created while reading its opposite reference.
            WRelationshipEndExpression relEnd = wType.findRelationshipEndByPersistentName(EPackageMappingUtil.getPersistentName(eReference));
            if(relEnd != null)
                continue;
           
            WRelationshipEndExpression opposite = null;
            EReference eOpposite = eReference.getEOpposite();            
            if(eOpposite != null) {                
                LOGGER.debug("###### Creating relationship '" + EPackageMappingUtil.getPersistentName(eReference) + "' & '" + EPackageMappingUtil.getPersistentName(eOpposite) + "' ########");
                WRelationshipExpression relationship;
                // When the source and target types are the same, the self-relationship overload is
                // used, which takes an acyclic flag instead of defining flags. Otherwise the
                // two-type overload passes the target type and each end's defining flag.
                if(wType.equals(targetType)) {
                    relationship = container.createRelationship(wType, 
                                                                EPackageMappingUtil.getPersistentName(eReference), 
                                                                EPackageMappingUtil.getLowerBound(eReference), 
                                                                EPackageMappingUtil.getUpperBound(eReference), 
                                                                EPackageMappingUtil.getPersistentName(eOpposite), 
                                                                EPackageMappingUtil.getLowerBound(eOpposite),
                                                                EPackageMappingUtil.getUpperBound(eOpposite),
                                                                EPackageMappingUtil.isAcyclic(eReference, eOpposite));
                } else {
                    relationship = container.createRelationship( wType, 
                                                                 EPackageMappingUtil.getPersistentName(eReference), 
                                                                 EPackageMappingUtil.getLowerBound(eReference), 
                                                                 EPackageMappingUtil.getUpperBound(eReference), 
                                                                 EPackageMappingUtil.isDefining(eReference), 
                                                                 targetType, 
                                                                 EPackageMappingUtil.getPersistentName(eOpposite), 
                                                                 EPackageMappingUtil.getLowerBound(eOpposite), 
                                                                 EPackageMappingUtil.getUpperBound(eOpposite),
                                                                 EPackageMappingUtil.isDefining(eOpposite));
                }
                // The first end of the new relationship is taken to belong to eReference, and its
                // opposite to eOpposite. The basic attributes are copied following that pairing.
                relEnd = relationship.getRelationshipEnds().get(0);
                opposite = relEnd.getOpposite();
                EPackageMappingUtil.setBasicAttributes(relEnd, eReference);
                EPackageMappingUtil.setBasicAttributes(opposite, eOpposite);
            } else {
                // Without an opposite, no relationship is created; the reference is only reported
                // as a warning.
                LOGGER.warn("###### Could not determine opposite for relEnd '" + EPackageMappingUtil.getPersistentName(eReference) +"' ########");
            }
        }
    }   
    
    /**
     * Searches all relationships linearly for the one whose ends contain both given ends. When
     * none matches, it throws ElasticMiException instead of returning null.
     */
    private RRelationshipExpression findRelationship(RMetamodel metamodel, RRelationshipEndExpression relEnd, RRelationshipEndExpression opposite) {
        for(RRelationshipExpression rel : metamodel.getRelationships()) {
            if(rel.getRelationshipEnds().contains(relEnd) && rel.getRelationshipEnds().contains(opposite)) {
                return rel;
            }
        }        
        throw new ElasticMiException(4, new IllegalArgumentException("Could not find relationship for ends '" + relEnd + "' and '" + opposite + "'"));
    }
    
    /**
     * Looks in the EClass of the end's target type for a reference whose persistent name equals
     * that of the end's opposite. Returns null when that EClass is not in the package or does not
     * hold such a reference yet.
     */
    private EReference findOpposite(EPackage container, RRelationshipEndExpression relEnd) {
        EClass eClass = EPackageMappingUtil.getEClass(container, relEnd.getType());        
        if(eClass != null) {
            for(EReference candidate : eClass.getEReferences()) {                
                if(relEnd.getOpposite().getPersistentName().equals(EPackageMappingUtil.getPersistentName(candidate))) 
                    return candidate;
            }
        }        
        return null;        
    }
}
