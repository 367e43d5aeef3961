package de.zaltevik.iteraplan.businesslogic.service;

import de.zaltevik.iteraplan.persistence.dao.DAOTemplate;

/**
 * Base of the association services; a subclass supplies the DAO of its association type.
 * 
 * @param <F>
 *          the type of the associations' source
 * @param <T>
 *          the type of the associations' target
 * @param <A>
 *          the association type
 */
public abstract class AbstractAssociationService<F, T, A> implements AssociationService<F, T, A> {

  protected abstract DAOTemplate<A, Integer> getDao();
}
