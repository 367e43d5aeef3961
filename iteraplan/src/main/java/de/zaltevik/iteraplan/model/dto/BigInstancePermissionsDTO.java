package de.zaltevik.iteraplan.model.dto;

/**
 * Named by the interface-only {@code InstancePermissionService}; it has no members yet.
 */
public class BigInstancePermissionsDTO {
}
