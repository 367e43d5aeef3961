/*
 * Plugs an Isr2IeAssociationDAO into the generic AbstractAssociationService, which reaches the DAO
 * only through getDao. The DAO has to be set through setIsr2IeAssociationDAO before any inherited
 * operation runs.
 */
package de.zaltevik.iteraplan.businesslogic.service;

import de.zaltevik.iteraplan.model.InformationSystemRelease;
import de.zaltevik.iteraplan.model.InfrastructureElement;
import de.zaltevik.iteraplan.model.Isr2IeAssociation;
import de.zaltevik.iteraplan.persistence.dao.Isr2IeAssociationDAO;

public class Isr2IeAssociationServiceImpl extends
    AbstractAssociationService<InformationSystemRelease, InfrastructureElement, Isr2IeAssociation> implements Isr2IeAssociationService {

  /**
   * Null until the setter is called, and getDao returns whatever is stored here.
   */
  private Isr2IeAssociationDAO isr2IeAssociationDAO;

  @Override
  protected Isr2IeAssociationDAO getDao() {
    return getIsr2IeAssociationDAO();
  }

  /**
   * @return isr2ieAssociationDAO
   */
  public Isr2IeAssociationDAO getIsr2IeAssociationDAO() {
    return isr2IeAssociationDAO;
  }

  /**
   * @param isr2IeAssociationDAO
   *          isr2IeAssociationDAO
   */
  public void setIsr2IeAssociationDAO(Isr2IeAssociationDAO isr2IeAssociationDAO) {
    this.isr2IeAssociationDAO = isr2IeAssociationDAO;
  }

}
