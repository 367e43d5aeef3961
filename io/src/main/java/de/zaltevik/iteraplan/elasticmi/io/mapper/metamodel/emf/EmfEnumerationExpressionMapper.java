/*
 * Builds one EEnum per enumeration on write and one enumeration per EEnum on read, so the two
 * methods are inverses over the persistent name, the ordinal flag, the literal order and each
 * literal's default color. Neither method keeps state between calls; only the static logger is
 * shared.
 */
package de.zaltevik.iteraplan.elasticmi.io.mapper.metamodel.emf;

import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.elasticmi.io.mapper.metamodel.EnumerationExpressionMapper;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.REnumerationLiteralExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNominalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.ROrdinalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WEnumerationLiteralExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WNominalEnumerationExpression;

import java.awt.Color;

import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Maps an enumeration to an EEnum and back. Each literal becomes an EEnumLiteral whose literal string (the form a
 * value takes in XMI) is the literal's persistent name and whose value is its position; the default color is
 * annotated as "#rrggbb". An ordinal enumeration carries the "Ordinal" discriminator.
 */
public class EmfEnumerationExpressionMapper implements EnumerationExpressionMapper<EPackage, EEnum> {

    private static final Logger LOGGER = Logger.getIteraplanLogger(EmfEnumerationExpressionMapper.class);

    @Override
    public void write(EPackage container, RNominalEnumerationExpression enumeration) {
        LOGGER.debug("######### Creating enumeration '" + enumeration.getPersistentName() + "' ############");
        EEnum eEnum = EcoreFactory.eINSTANCE.createEEnum();
        EPackageMappingUtil.setBasicAttributes(eEnum, enumeration);
        if(enumeration instanceof ROrdinalEnumerationExpression) {
            EcoreUtil.setAnnotation(eEnum, EPackageMappingUtil.METAMODELANNOTATIONURI, EPackageMappingUtil.TYPEDISCRIMINATOR,
                    EPackageMappingUtil.ORDINALENUMERATIONDISCRIMINATOR);
        }
        // Zero-based position counter, so the third literal gets EMF value 2.
        int value = 0;
        for(REnumerationLiteralExpression literal : enumeration.getLiterals()) {
            EEnumLiteral eLiteral = EcoreFactory.eINSTANCE.createEEnumLiteral();
            EPackageMappingUtil.setBasicAttributes(eLiteral, literal);
            eLiteral.setLiteral(literal.getPersistentName());
            eLiteral.setValue(value++);
            if(literal.getDefaultColor() != null) {
                // getRGB carries alpha in its top byte; the mask drops it and %06x pads to six
                // digits, e.g. pure blue 0xFF0000FF gives "#0000ff".
                EcoreUtil.setAnnotation(eLiteral, EPackageMappingUtil.METAMODELANNOTATIONURI, EPackageMappingUtil.COLOR_KEY,
                        String.format("#%06x", Integer.valueOf(literal.getDefaultColor().getRGB() & 0xFFFFFF)));
            }
            eEnum.getELiterals().add(eLiteral);
        }
        // The EEnum joins the package only after all its literals are attached.
        container.getEClassifiers().add(eEnum);
    }

    @Override
    public void read(EEnum eEnum, WMetamodel metamodel) {
        String persistentName = EPackageMappingUtil.getPersistentName(eEnum);
        // An EEnum whose persistent name already names a value type in the metamodel is skipped,
        // so reading the same package twice creates no duplicate.
        if(metamodel.findValueTypeByPersistentName(persistentName) != null) {
            return;
        }
        LOGGER.debug("######### Reading enumeration '" + persistentName + "' ############");
        // The ordinal flag comes from the type discriminator annotation that write sets.
        WNominalEnumerationExpression enumeration = metamodel.createEnumeration(persistentName, EPackageMappingUtil.isOrdinalEEnum(eEnum));
        EPackageMappingUtil.setBasicAttributes(enumeration, eEnum);
        for(EEnumLiteral eLiteral : eEnum.getELiterals()) {
            // Literals are created in EEnum list order; the stored EMF value is never consulted,
            // so order alone restores positions. A missing color annotation yields null, and
            // Color.decode turns "#rrggbb" back into a color.
            String color = EcoreUtil.getAnnotation(eLiteral, EPackageMappingUtil.METAMODELANNOTATIONURI, EPackageMappingUtil.COLOR_KEY);
            WEnumerationLiteralExpression literal = enumeration.createEnumerationLiteral(EPackageMappingUtil.getPersistentName(eLiteral),
                    color == null ? null : Color.decode(color));
            // Basic attributes are copied only after the literal exists in the enumeration.
            EPackageMappingUtil.setBasicAttributes(literal, eLiteral);
        }
    }
}
