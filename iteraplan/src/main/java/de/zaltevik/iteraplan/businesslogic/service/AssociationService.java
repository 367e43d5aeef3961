package de.zaltevik.iteraplan.businesslogic.service;

/**
 * A service for the associations of type A between building blocks of types F and T.
 * 
 * @param <F>
 *          the type of the associations' source
 * @param <T>
 *          the type of the associations' target
 * @param <A>
 *          the association type
 */
public interface AssociationService<F, T, A> extends Service {
}
