/*
 * Binds the generic DAOTemplate to Isr2BoAssociation entities with Integer keys, adding no
 * queries.
 */
package de.zaltevik.iteraplan.persistence.dao;

import de.zaltevik.iteraplan.model.Isr2BoAssociation;

/**
 * Reads and writes {@link Isr2BoAssociation}s.
 */
public class Isr2BoAssociationDAO extends DAOTemplate<Isr2BoAssociation, Integer> {

  public Isr2BoAssociationDAO() {
    super(Isr2BoAssociation.class);
  }
}
