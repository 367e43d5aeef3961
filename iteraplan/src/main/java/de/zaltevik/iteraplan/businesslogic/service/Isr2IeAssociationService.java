/*
 * Binds the generic AssociationService to InformationSystemRelease, InfrastructureElement and
 * Isr2IeAssociation, adding no operations of its own.
 */
package de.zaltevik.iteraplan.businesslogic.service;

import de.zaltevik.iteraplan.model.InformationSystemRelease;
import de.zaltevik.iteraplan.model.InfrastructureElement;
import de.zaltevik.iteraplan.model.Isr2IeAssociation;

public interface Isr2IeAssociationService extends AssociationService<InformationSystemRelease, InfrastructureElement, Isr2IeAssociation> {
}
