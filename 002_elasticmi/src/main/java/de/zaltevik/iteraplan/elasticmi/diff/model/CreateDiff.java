package de.zaltevik.iteraplan.elasticmi.diff.model;

/**
 * An object that is new in the right model.
 */
public interface CreateDiff extends ObjectDiff {
}
