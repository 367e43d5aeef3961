/*
 * Binds the generic AssociationService to InformationSystemRelease, BusinessObject and
 * Isr2BoAssociation, adding no operations of its own.
 */
package de.zaltevik.iteraplan.businesslogic.service;

import de.zaltevik.iteraplan.model.BusinessObject;
import de.zaltevik.iteraplan.model.InformationSystemRelease;
import de.zaltevik.iteraplan.model.Isr2BoAssociation;

public interface Isr2BoAssociationService extends AssociationService<InformationSystemRelease, BusinessObject, Isr2BoAssociation> {
}
