package de.zaltevik.iteraplan.elasticmi.diff.model;

/**
 * An object whose values or links differ between the two models.
 */
public interface UpdateDiff extends ObjectDiff {
}
