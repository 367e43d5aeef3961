package de.zaltevik.iteraplan.businesslogic.reports.staticquery;

/**
 * Named by the interface-only {@code PermissionQueryService}; it has no members yet.
 */
public class StaticQuery {
}
