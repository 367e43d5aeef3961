package de.zaltevik.iteraplan.presentation.dialog.MassUpdate.model;

/**
 * Named by the interface-only {@code MassUpdateService}; it has no members yet.
 */
public class MassUpdateAttributeConfig {
}
