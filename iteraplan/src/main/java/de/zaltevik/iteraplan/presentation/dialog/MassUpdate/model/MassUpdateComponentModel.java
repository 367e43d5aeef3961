package de.zaltevik.iteraplan.presentation.dialog.MassUpdate.model;

/**
 * Named by the interface-only {@code MassUpdateService}; it has no members yet.
 * 
 * @param <T>
 *          the type of the building blocks
 */
public class MassUpdateComponentModel<T> {
}
