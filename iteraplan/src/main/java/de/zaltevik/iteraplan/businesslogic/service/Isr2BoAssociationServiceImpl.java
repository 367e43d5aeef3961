/*
 * Plugs an Isr2BoAssociationDAO into the generic AbstractAssociationService, which reaches the DAO
 * only through getDao. The DAO has to be set through setIsr2BoAssociationDAO before any inherited
 * operation runs.
 */
package de.zaltevik.iteraplan.businesslogic.service;

import de.zaltevik.iteraplan.model.BusinessObject;
import de.zaltevik.iteraplan.model.InformationSystemRelease;
import de.zaltevik.iteraplan.model.Isr2BoAssociation;
import de.zaltevik.iteraplan.persistence.dao.Isr2BoAssociationDAO;

public class Isr2BoAssociationServiceImpl extends AbstractAssociationService<InformationSystemRelease, BusinessObject, Isr2BoAssociation> implements
    Isr2BoAssociationService {

  /**
   * Null until the setter is called, and getDao returns whatever is stored here.
   */
  private Isr2BoAssociationDAO isr2BoAssociationDAO;

  @Override
  protected Isr2BoAssociationDAO getDao() {
    return getIsr2BoAssociationDAO();
  }

  /**
   * @return isr2BoAssociationDAO
   */
  public Isr2BoAssociationDAO getIsr2BoAssociationDAO() {
    return isr2BoAssociationDAO;
  }

  /**
   * @param isr2BoAssociationDAO
   *          isr2BoAssociationDAO
   */
  public void setIsr2BoAssociationDAO(Isr2BoAssociationDAO isr2BoAssociationDAO) {
    this.isr2BoAssociationDAO = isr2BoAssociationDAO;
  }

}
