package de.zaltevik.iteraplan.businesslogic.service;

import de.zaltevik.iteraplan.businesslogic.reports.staticquery.StaticQuery;

import java.util.List;

/**
 * Read-only lookup of StaticQuery objects by permission key. No method here creates or changes
 * them.
 */
public interface PermissionQueryService {

    /**
     * Returns the single PermissionQuery for the given Permissionkey.
     * Returns null if not existing.
     */
    StaticQuery getPermissionQuery(String permissionKey);

    /**
     * @return list of all permission queries
     */
    List<StaticQuery> getAllPermissionQueries();

}
