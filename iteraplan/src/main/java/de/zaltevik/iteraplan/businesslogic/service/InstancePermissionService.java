/*
 * Declares operations that build read and write permission DTOs for a role, save such a DTO, and
 * add or remove building blocks by id within a given DTO.
 */
package de.zaltevik.iteraplan.businesslogic.service;

import de.zaltevik.iteraplan.model.dto.BigInstancePermissionsDTO;

public interface InstancePermissionService {

  BigInstancePermissionsDTO getInitialInstancePermissionDTORead(Integer roleId);

  BigInstancePermissionsDTO getInitialInstancePermissionDTOWrite(Integer roleId);

  void saveInstancePermissions(BigInstancePermissionsDTO bigInstancePermissionsDTO);

  void addBuildingBlocks(Integer[] bbId, BigInstancePermissionsDTO bigIpDTO);

  void removeBuildingBlock(Integer bbId, BigInstancePermissionsDTO bigIpDTO);

}
