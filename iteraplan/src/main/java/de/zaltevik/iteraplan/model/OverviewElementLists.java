package de.zaltevik.iteraplan.model;

/**
 * Named by the interface-only services; it has no members yet.
 */
public class OverviewElementLists {
}
