/*
 * Reads and writes a sheet that lists the pairs of objects linked by one relationship, one pair
 * per row. Writing creates a sheet named after both end types' abbreviations and writes a header
 * whose service row holds a technical name built from the ends' persistent names. It then writes a
 * row for each pair through the two reference property mappers, followed by dropdowns and trailing
 * empty rows. Reading finds the sheet by that technical name, or masks the relationship if no
 * sheet matches. It then takes each end's column from the descriptor row and connects the objects
 * resolved by id or name, row by row. Both directions index the relationship ends and the property
 * mappers at 0 and 1.
 */
package de.zaltevik.iteraplan.elasticmi.io.mapper.xls;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.io.exception.ElasticMiMalformedExternalRepresentationException;
import de.zaltevik.iteraplan.elasticmi.io.mapper.api.ARelationshipMapper;
import de.zaltevik.iteraplan.elasticmi.io.mapper.xls.utils.SheetStyleUtils;
import de.zaltevik.iteraplan.elasticmi.messages.LocalizedMiMessage;
import de.zaltevik.iteraplan.elasticmi.messages.Message;
import de.zaltevik.iteraplan.elasticmi.messages.MessageListener;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.mask.RRelationshipMasker;
import de.zaltevik.iteraplan.elasticmi.model.BindingSet;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Mapper for the relationship sheet.
 *
 */
class XlsRelationshipMapper extends ARelationshipMapper<Workbook, XlsRefPropertyMapper> implements XlsSheetMapper {

   /**
    * The placeholders are filled in order with end 1's type, end 0's name, end 0's type and end
    * 1's name; for end 0 "a" of type "T0" and end 1 "b" of type "T1", the result is
    * "T1.a_T0.b{}:RelationshipExpression".
    */
   private static final String                  TECHNICAL_NAME_PATTERN = "%s.%s_%s.%s{}:RelationshipExpression";
   static final String                          MISSING_MANDATORY_RELATIONSHIP_END = "de.zaltevik.iteraplan.elasticmi.excelimport.message.missing.mandatory.relationship.end";
   private final RRelationshipMasker            relationshipMasker;
   /**
    * An empty value means the name has not been computed yet; createRelationshipSheetName fills it
    * on first use and returns the cached value after that.
    */
   private String                               sheetName              = "";
   private XlsMappingUtil                       mappingUtil;

   /**
    * @param relationship
    *           RRelationship
    * @param relationshipMasker
    *           Relationship masker
    * @param messageListener
    *           Message listener
    */
   protected XlsRelationshipMapper(RRelationshipExpression relationship, RRelationshipMasker relationshipMasker, MessageListener messageListener,
      XlsMappingUtil mappingUtil) {
      super(relationship, messageListener);
      this.mappingUtil = mappingUtil;
      this.relationshipMasker = relationshipMasker;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void read(Workbook externalRepresentation, Model model) {
      Sheet sheet = findSheet(externalRepresentation);
      // A workbook without a matching sheet is not an error; the relationship is masked and
      // nothing is read.
      if (sheet == null) {
         relationshipMasker.mask(getRelationship());
         return;
      }

      // This must run before the loop because the property mappers get their columns from the
      // descriptor row; it throws if either end has no column.
      findFeatureIndices(sheet);
      int rowIndex = XlsMappingUtil.CONTENT_BEGIN;
      Row row = sheet.getRow(rowIndex);
      // Reading stops at the first row that notEmpty rejects, so any rows after such a gap are
      // never read.
      while (mappingUtil.notEmpty(row)) {
         XlsRefPropertyMapper fromMapper = getPropertyMappers().get(0);
         XlsRefPropertyMapper toMapper = getPropertyMappers().get(1);
         ObjectExpression from = findObjectExpression(fromMapper, row, model);
         ObjectExpression to = findObjectExpression(toMapper, row, model);

         // Each missing side is reported on its own, so a row where both sides are missing
         // produces two messages.
         if (from == null) {
            addMissingElementMessage(row, fromMapper);
         }
         if (to == null) {
            addMissingElementMessage(row, toMapper);
         }

         // A link is created only when both sides resolve; it is connected through the second
         // mapper's relationship end with from and to as single values.
         if (from != null && to != null) {
            toMapper.getRelationshipEnd().connect(model, ElasticValue.one(from), ElasticValue.one(to));
         }

         row = sheet.getRow(++rowIndex);
      }
   }
   
   private void addMissingElementMessage(Row row, XlsRefPropertyMapper propertyMapper) {
      // Both lookups use CREATE_NULL_AS_BLANK, so the message can name the cell and quote its
      // value even when the cell was missing.
      String val = String.valueOf(mappingUtil.getCellValue(row.getCell(propertyMapper.getColumnIndex(), Row.CREATE_NULL_AS_BLANK), false));
      String fullCellName = mappingUtil.getFullCellName(row.getCell(propertyMapper.getColumnIndex(), Row.CREATE_NULL_AS_BLANK));
      String typeName = propertyMapper.getRelationshipEnd().getType().getName();

      getMessageListener().onMessage(
            new LocalizedMiMessage(Message.Severity.ERROR, MISSING_MANDATORY_RELATIONSHIP_END, fullCellName, typeName, val));
   }
   
   private ObjectExpression findObjectExpression(XlsRefPropertyMapper propMapper, Row row, Model model) {
      ElasticValue<ValueExpression> val = propMapper.read(row);
      // An unreadable or empty value yields null, which the caller reports. Integer values are
      // treated as ids and anything else as a name, so 42 looks up id 42 of the end's type.
      if (val.isNone()) {
         return null;
      } else {
         if (val.getOne().isInteger()) {
            return model.findByTypeAndId(propMapper.getRelationshipEnd().getType(), val.getOne().asInteger());
         } else {
            return mappingUtil.findByName(model, propMapper.getRelationshipEnd().getType(), val.getOne().asString());
         }
      }
   }

   private void findFeatureIndices(Sheet sheet) {
      // A relationship sheet without its first descriptor row is rejected with an
      // IllegalArgumentException.
      Row row = sheet.getRow(XlsMappingUtil.SHEET_CONTENT_DESCRIPTOR_ROW_1);
      if (row == null) {
         throw new IllegalArgumentException();
      }

      // getLastCellNum is one past the last cell index, so every cell of the descriptor row is
      // checked.
      for (int i = 0; i < row.getLastCellNum(); i++) {
         String featureDetails = row.getCell(i, Row.CREATE_NULL_AS_BLANK).getStringCellValue();
         // Only cells containing "[" are considered, and the text before the first "[" is matched
         // against the end persistent names; for example, "parent[1]" matches an end named
         // "parent".
         if (!featureDetails.contains("[")) {
            continue;
         }

         featureDetails = featureDetails.substring(0, featureDetails.indexOf("["));

         for (XlsRefPropertyMapper propertyMapper : getPropertyMappers()) {
            if (propertyMapper.getRelationshipEnd().getPersistentName().equals(featureDetails)) {
               propertyMapper.setFirstColumnIndex(i);
               break;
            }
         }
      }

      // A column index of -1 means the end's column was never found in the descriptor row.
      for (XlsRefPropertyMapper pMapper : getPropertyMappers()) {
         if (pMapper.getColumnIndex() == -1) {
            throw new ElasticMiMalformedExternalRepresentationException(
               "Relationship sheet missing a relationship end column is not well formed.");
         }
      }
   }

   private Sheet findSheet(Workbook workbook) {
      for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
         Sheet candidateSheet = workbook.getSheetAt(i);
         // Only sheets that have the service row are candidates, and the first whose cell 0 passes
         // checkTechnicalName wins.
         Row row = candidateSheet.getRow(XlsMappingUtil.SHEET_SERVICE_ROW_1);
         if (row != null) {
            Cell nameCell = row.getCell(0, Row.CREATE_NULL_AS_BLANK);
            if (checkTechnicalName(nameCell.getStringCellValue())) {
               return candidateSheet;
            }
         }
      }

      return null;
   }

   private boolean checkTechnicalName(String name) {
      RRelationshipEndExpression end0 = getRelationship().getRelationshipEnds().get(0);
      RRelationshipEndExpression end1 = getRelationship().getRelationshipEnds().get(1);
      
      // normalize alternative technical names before comparing
      name = name.replace("Release.", ".");
      // This single alternative name is rewritten into a form the pattern below can produce.
      name = name.replace("BusinessFunction_InformationSystemReleases", "InformationSystem.businessFunctions_BusinessFunction.informationSystems");
      
      // Both orders of the ends are accepted; the first form is the one getTechnicalNameString
      // writes.
      return name.equals(String.format(TECHNICAL_NAME_PATTERN, end1.getType().getPersistentName(),
         end0.getPersistentName(), end0.getType().getPersistentName(), end1.getPersistentName()))
         || name.equals(String.format(TECHNICAL_NAME_PATTERN, end0.getType().getPersistentName(),
            end1.getPersistentName(), end1.getType().getPersistentName(), end0.getPersistentName()));
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void write(Model model, Workbook externalRepresentation) {
      Sheet sheet = createSheet(externalRepresentation);
      createSheetHeader(sheet);

      BindingSet bindings = getRelationship().apply(model);
      // Rows come from the reverse binding set: each of its from elements goes in column 0 and
      // each object it maps to goes in column 1, one row per pair.
      BindingSet reverse = bindings.getReverse();
      int rowCount = XlsMappingUtil.CONTENT_BEGIN;
      // The write path fixes the columns at 0 and 1, matching createSheetHeader, whatever columns
      // a previous read found.
      getPropertyMappers().get(0).setFirstColumnIndex(0);
      getPropertyMappers().get(1).setFirstColumnIndex(1);
      for (ObjectExpression from : reverse.getAllFromElements()) {
         for (ObjectExpression to : reverse.apply(from)) {
            Row row = sheet.createRow(rowCount);
            rowCount++;
            getPropertyMappers().get(0).write(from, row);
            getPropertyMappers().get(1).write(to, row);
         }
      }
      // The difference is the number of data rows written, so 3 pairs give 3.
      createDropdowns(sheet, rowCount - XlsMappingUtil.CONTENT_BEGIN);
      mappingUtil.createEmptyRows(sheet);

   }

   private void createDropdowns(Sheet sheet, int noOfRows) {
      int colNoIndex = 0;
      // Each end gets dropdowns in its own column, in the order of getRelationshipEnds, so end 0
      // uses column 0 and end 1 uses column 1.
      for (RRelationshipEndExpression relEnd : getRelationship().getRelationshipEnds()) {
         mappingUtil.addDropdownsToRelationshipColumn(relEnd.getType(), sheet, colNoIndex, noOfRows
            + XlsMappingUtil.EMPTY_ROWS - 1);
         colNoIndex++;
      }
   }

   /**
    * Create the relationship sheet. The name will be generated from the abbreviations of both sides.
    *
    * @param wb
    *           Workbook
    */
   @Override
   public Sheet createSheet(Workbook wb) {
      Sheet sheet = wb.createSheet(createRelationshipSheetName(wb));
      SheetStyleUtils.adjustDefaultRowHeight(sheet);
      return sheet;
   }

   private String createRelationshipSheetName(Workbook workbook) {
      // The name is computed once per mapper and cached, so repeated calls return the same name.
      if (sheetName.equals("")) {
         sheetName = mappingUtil.normalizeSheetName(getRelationshipName(), workbook);
      }
      return sheetName;
   }

   private String getRelationshipName() {
      List<String> typeAbbreviations = Lists.newArrayList();

      for (RRelationshipEndExpression relEnd : getRelationship().getRelationshipEnds()) {
         typeAbbreviations.add(relEnd.getType().getAbbreviation());
      }
      Object[] abbs = typeAbbreviations.toArray();
      // Only the first two end types are used; abbreviations "IS" and "BF" give "IS-BF".
      return String.format("%s-%s", abbs[0], abbs[1]);
   }

   protected String getSheetName() {
      return this.sheetName;
   }

   /**
    * Create a header for the relationship sheet.
    *
    * @param sheet
    *           Excel sheet
    */
   @Override
   public void createSheetHeader(Sheet sheet) {
      // The headline row shows the readable relationship name, and service row 1 holds the
      // technical name that findSheet later compares.
      Cell cell = mappingUtil.createSingleCellRow(sheet, XlsMappingUtil.SHEET_NAME_ROW, 0, 4,
         getRelationshipName(), true, true);
      SheetStyleUtils.styleSheetHeadline(cell);
      mappingUtil.createSingleCellRow(sheet, XlsMappingUtil.SHEET_DESCRIPTION_ROW, 0, 1, "", true,
         false);
      cell = mappingUtil.createSingleCellRow(sheet, XlsMappingUtil.SHEET_SERVICE_ROW_1, 0, 1,
         getTechnicalNameString(getRelationship()), false, false);
      SheetStyleUtils.styleTechnicalHeader(cell);

      Row techRow1 = sheet.createRow(XlsMappingUtil.SHEET_CONTENT_DESCRIPTOR_ROW_1);
      Row techRow2 = sheet.createRow(XlsMappingUtil.SHEET_CONTENT_DESCRIPTOR_ROW_2);
      Row userRow1 = sheet.createRow(XlsMappingUtil.SHEET_CONTENT_HELP_ROW_1);
      Row userRow2 = sheet.createRow(XlsMappingUtil.SHEET_CONTENT_HELP_ROW_2);
      // These match the column order of the header loop below, so each end's data sits under its
      // own header.
      getPropertyMappers().get(0).setFirstColumnIndex(0);
      getPropertyMappers().get(1).setFirstColumnIndex(1);

      int i = 0;
      // Descriptor row 1 holds each end's technical string, which findFeatureIndices reads back on
      // import; descriptor row 2 holds the opposite end's string.
      for (RRelationshipEndExpression relEnd : getRelationship().getRelationshipEnds()) {
         Cell techCell1 = techRow1.createCell(i);
         Cell techCell2 = techRow2.createCell(i);
         Cell userCell1 = userRow1.getCell(i, Row.CREATE_NULL_AS_BLANK);
         Cell userCell2 = userRow2.createCell(i);
         techCell1.setCellValue(mappingUtil.getTechnicalFeatureString(relEnd));
         techCell2.setCellValue(mappingUtil.getTechnicalFeatureString(relEnd.getOpposite()));
         userCell2.setCellValue(mappingUtil.getFeatureName(relEnd));
         i++;

         SheetStyleUtils.styleTechnicalColumnHeader(techCell1);
         SheetStyleUtils.styleTechnicalColumnHeader(techCell2);
         SheetStyleUtils.styleColumnHeaderCells(userCell1, false);
         SheetStyleUtils.styleColumnHeaderCells(userCell2, true);
      }
   }

   private String getTechnicalNameString(RRelationshipExpression relationship) {
      // This yields the first of the two forms accepted by checkTechnicalName, with end 1's type
      // first.
      return String.format(TECHNICAL_NAME_PATTERN,
                           getRelationship().getRelationshipEnds().get(1).getType().getPersistentName(),
                           getRelationship().getRelationshipEnds().get(0).getPersistentName(),
                           getRelationship().getRelationshipEnds().get(0).getType().getPersistentName(),
                           getRelationship().getRelationshipEnds().get(1).getPersistentName());
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected List<XlsRefPropertyMapper> initPropertyMappers() {
      List<XlsRefPropertyMapper> rMappers = Lists.newArrayList();
      // One reference mapper is created per end, in end order, so index 0 and index 1 match the
      // columns used elsewhere; each prefers the "name" property and falls back to "id".
      for (RRelationshipEndExpression relEnd : this.getRelationship().getRelationshipEnds()) {
         RStructuredTypeExpression type = relEnd.getType();
         RPropertyExpression prop = type.findPropertyByPersistentName("name");
         if (prop == null) {
            prop = type.findPropertyByPersistentName("id");
         }
         rMappers.add(new XlsRefPropertyMapper(type, prop, relEnd, getMessageListener(), mappingUtil));
      }
      return rMappers;
   }
}
