package de.zaltevik.iteraplan.businesslogic.service;

import de.zaltevik.iteraplan.model.BuildingBlock;
import de.zaltevik.iteraplan.presentation.dialog.MassUpdate.model.MassUpdateAttributeConfig;
import de.zaltevik.iteraplan.presentation.dialog.MassUpdate.model.MassUpdateComponentModel;
import de.zaltevik.iteraplan.presentation.dialog.MassUpdate.model.MassUpdateLine;

import java.util.List;

/**
 * Service behind the mass update dialog. A component model is first filled with lines for the
 * chosen building blocks. initAttributes then adds attribute columns, numbered from colNumber up.
 * The lines are updated afterwards. updateAttributes reports partial failure through its return
 * value instead of stopping. The delete and subscription methods are meant for dialog code, on
 * building blocks already subscribed as needed.
 */
public interface MassUpdateService {

  /**
   * Initiates the given {@link de.zaltevik.iteraplan.presentation.dialog.MassUpdate.model.MassUpdateComponentModel} with the receipt of the given
   * attributeTypeExtId.
   * 
   * @param <T>
   *          The type of {@link BuildingBlock} the {@link MassUpdateComponentModel} will hold.
   * @param componentModel
   *          The {@link MassUpdateComponentModel} that will be initialized.
   * @param attrType
   *          The attributeType that describes the kind of selection that will be made for the selectedBuilingBlocks
   * @param attributeTypeExtIds
   *          The external ids of the attributeTypes that will be added to the lines.
   * @param roleIds
   *          The external ids of the roles for which to fetch assignments
   * @return The Kind of the BuildingBlocks that will be drawn from the attrType.
   */
  <T extends BuildingBlock> T initComponentModel(MassUpdateComponentModel<T> componentModel, T attrType, List<String> attributeTypeExtIds,
      List<String> roleIds);

  /**
   * Given the attributes and the index ranges of their respective types in the <code>lineList</code>, create an entry in the
   * <code>attributesInTypeList</code> for each type and add the corresponding index range to the list.
   * 
   * @param extId
   *          The external id of the attributeType that will be added to the lines
   * @param lineList
   *          The {@link List} of {@link MassUpdateLine}s that will be filled.
   * @param attributesInTypeList
   *          The {@link List} of {@link MassUpdateAttributeConfig}s that must hold the configuration of the attributes that will be added to the lines.
   * @param colNumber
   *          Column with the first index, starting with 0.
   */
  void initAttributes(String extId, List<MassUpdateLine<? extends BuildingBlock>> lineList, List<MassUpdateAttributeConfig> attributesInTypeList,
      int colNumber);

  /**
   * This method should only be called from dialog code.
   * 
   * @param bb
   *          A building block that has already been subscribed if desired.
   */
  void deleteBuildingBlock(BuildingBlock bb);

  /**
   * This method should only be called from dialog code.
   * 
   * @param bb
   *          A building block that has already been subscribed if desired.
   */
  void subscribeBuildingBlock(BuildingBlock bb);

  /**
   * This method should only be called from dialog code.
   * 
   * @param bb
   *          A building block that has already been subscribed if desired.
   */
  void unsubscribeBuildingBlock(BuildingBlock bb);

  /**
   * Updates the given {@link MassUpdateLine}.
   * 
   * @param aLine
   *          The {@link MassUpdateLine} that has to be updated.
   */
  <T extends BuildingBlock> void updateLine(MassUpdateLine<T> aLine);

  /**
   * Updates all {@link de.zaltevik.iteraplan.model.Attribute}s represented by a {@link MassUpdateLine} depending on the corresp. MUC. (See MassUpdateAttributes)
   * 
   * @param aLine
   *          The line which represents a set of {@link de.zaltevik.iteraplan.model.Attribute}s
   * @return True if all updates where successful, false if at least one failed.
   */
  <T extends BuildingBlock> boolean updateAttributes(MassUpdateLine<T> aLine);

  /**
   * Updates all BusinessMappings of all AttributeTypes in one Dialog.
   * 
   * @param aLine
   *          The line which represents all Mappings.
   */
  <T extends BuildingBlock> void updateBusinessMappingLine(MassUpdateLine<T> aLine);

}
