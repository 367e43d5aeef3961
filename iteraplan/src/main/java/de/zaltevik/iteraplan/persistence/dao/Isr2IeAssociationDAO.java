/*
 * Binds the generic DAOTemplate to Isr2IeAssociation entities with Integer keys, adding no
 * queries.
 */
package de.zaltevik.iteraplan.persistence.dao;

import de.zaltevik.iteraplan.model.Isr2IeAssociation;

/**
 * Reads and writes {@link Isr2IeAssociation}s.
 */
public class Isr2IeAssociationDAO extends DAOTemplate<Isr2IeAssociation, Integer> {

  public Isr2IeAssociationDAO() {
    super(Isr2IeAssociation.class);
  }
}
