/*
 * Maps one relationship end of a structured type onto a column of that type's sheet rows. On
 * write, it resolves the objects connected to the given object and passes a single connected
 * object to its only property mapper, which writes the related object's "name" (or "id") value. If
 * there is not exactly one connected object, it writes a blank styled cell instead. On read, it
 * looks up the related object from the cell and connects it, reporting non-empty cells that match
 * nothing. setFirstColumnIndex must run before read does anything, and createHeader and style use
 * the same column index.
 */
package de.zaltevik.iteraplan.elasticmi.io.mapper.xls;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.io.mapper.api.ARelationshipEndMapper;
import de.zaltevik.iteraplan.elasticmi.io.mapper.xls.utils.ExcelUtils;
import de.zaltevik.iteraplan.elasticmi.io.mapper.xls.utils.SheetStyleUtils;
import de.zaltevik.iteraplan.elasticmi.messages.LocalizedMiMessage;
import de.zaltevik.iteraplan.elasticmi.messages.Message;
import de.zaltevik.iteraplan.elasticmi.messages.MessageListener;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Mapper for relationship ends in Xlsx format.
 *
 */
class XlsRelationshipEndMapper extends ARelationshipEndMapper<Row, XlsPropertyMapper> implements XlsFeatureWriter {

   /**
    * Key of the error raised in read when a non-empty cell resolves to no object; its arguments
    * are the full cell name, the raw cell text and the relationship end's name.
    */
   static final String           INVALID_RELATED_ELEMENT_IN_CELL_KEY = "de.zaltevik.iteraplan.elasticmi.excelimport.message.invalid.related.object";
   private final MessageListener messageListener;
   /**
    * Stays -1 until setFirstColumnIndex is called, and read returns without doing anything while
    * it is -1.
    */
   private int                   columnIndex                         = -1;
   private XlsMappingUtil        mappingUtil;

   /**
    * @param holder
    * @param relEnd
    *           Relationship end
    * @param messageListener
    *           Message listener
    */
   protected XlsRelationshipEndMapper(RStructuredTypeExpression holder, RRelationshipEndExpression relEnd, MessageListener messageListener,
      XlsMappingUtil mappingUtil) {
      super(holder, relEnd);
      this.messageListener = messageListener;
      this.mappingUtil = mappingUtil;

      initialize();
   }

   /**
    * Sets the column index for this mapper and all its property mappers
    */
   @Override
   public void setFirstColumnIndex(int index) {
      columnIndex = index;
      // Property mappers get consecutive columns starting at index; initPropertyMapper creates
      // exactly one mapper, so with index 5 that mapper gets column 5.
      int offset = 0;
      for (XlsPropertyMapper propertyMapper : getPropertyMappers()) {
         propertyMapper.setFirstColumnIndex(index + offset);
         ++offset;
      }
   }

   @Override
   public void write(ObjectExpression objectExpression, Row externalRepresentation) {
      ElasticValue<ObjectExpression> connected = getRelationshipEnd().apply(objectExpression);

      // Realigns the property mapper with this mapper's column before each write, so the value
      // lands under the header written by createHeader.
      pMapper().setFirstColumnIndex(getColumnIndex());
      // Only a single connected object is written; with none or several, a blank cell typed after
      // the property is created and given data styling, so the row keeps a formatted cell there.
      if (connected.isOne()) {
         pMapper().write(connected.getOne(), externalRepresentation);
      } else {
         Cell cell = mappingUtil.createCell(externalRepresentation, getColumnIndex(),
            pMapper().getProperty().getType());
         SheetStyleUtils.styleDataCell(cell);
      }
   }

   @Override
   public void read(Row externalRepresentation, ObjectExpression objectExpression, Model model) {
      if (columnIndex == -1) {
         return;
      }

      for (XlsPropertyMapper propertyMapper : getPropertyMappers()) {
         // CREATE_NULL_AS_BLANK returns a blank cell instead of null for a missing cell, so the
         // emptiness checks and the error message below can always use it.
         Cell propCell = externalRepresentation.getCell(propertyMapper.getColumnIndex(), Row.CREATE_NULL_AS_BLANK);
         // This follows the choice made in initPropertyMapper: without a "name" property the cell
         // is read as an id, and that branch passes the cell to getIdValue even when it is empty.
         RPropertyExpression prop = getRelationshipEnd().getType().findPropertyByPersistentName("name");
         ObjectExpression to = null;
         if (prop == null) {
            to = model.findByTypeAndId(getRelationshipEnd().getType(), mappingUtil.getIdValue(propCell));
         } else {
            if (!ExcelUtils.isEmptyCell(propCell)) {
               String cellValue = ExcelUtils.getStringCellValue(propCell);
               to = mappingUtil.findByName(model, getRelationshipEnd().getType(), cellValue);
            }
         }

         // A found object is connected as a single value on each side; when nothing is found, only
         // non-empty cells produce an error, and blank cells are skipped silently.
         if (to != null) {
            getRelationshipEnd().connect(model, ElasticValue.one(objectExpression), ElasticValue.one(to));
         } else {
            if (!ExcelUtils.isEmptyCell(propCell)) {
               String cellValue = ExcelUtils.getStringCellValue(propCell);
               messageListener.onMessage(new LocalizedMiMessage(Message.Severity.ERROR, INVALID_RELATED_ELEMENT_IN_CELL_KEY, mappingUtil
                  .getFullCellName(propCell), cellValue, getRelationshipEnd().getName()));
            }
         }
      }
   }

   @Override
   protected List<XlsPropertyMapper> initPropertyMapper() {

      // The related type's "name" property is preferred and "id" is the fallback; the returned
      // list always holds exactly one mapper, which pMapper relies on.
      RPropertyExpression prop = getRelationshipEnd().getType().findPropertyByPersistentName("name");
      if (prop == null) {
         prop = getRelationshipEnd().getType().findPropertyByPersistentName("id");
      }
      XlsPropertyMapper propertyMapper = new XlsPropertyMapper(getHolder(), prop, messageListener, mappingUtil);
      return Lists.newArrayList(propertyMapper);
   }

   private XlsPropertyMapper pMapper() {
      return getPropertyMappers().get(0);
   }

   @Override
   public int getColumnIndex() {
      return columnIndex;
   }

   @Override
   public int getNumberOfColumns() {
      // The total width is the sum of the property mappers' widths.
      int sum = 0;
      for (XlsPropertyMapper pMapper : getPropertyMappers()) {
         sum += pMapper.getNumberOfColumns();
      }
      return sum;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void createHeader(Sheet sheet) {
      // getOrCreate keeps existing header rows, so header cells already written by other columns
      // on the same rows are preserved.
      Row techRow1 = mappingUtil.getOrCreate(sheet, XlsMappingUtil.SHEET_CONTENT_DESCRIPTOR_ROW_1);
      Row techRow2 = mappingUtil.getOrCreate(sheet, XlsMappingUtil.SHEET_CONTENT_DESCRIPTOR_ROW_2);
      Row userRow1 = mappingUtil.getOrCreate(sheet, XlsMappingUtil.SHEET_CONTENT_HELP_ROW_1);
      Row userRow2 = mappingUtil.getOrCreate(sheet, XlsMappingUtil.SHEET_CONTENT_HELP_ROW_2);

      Cell featureTechNameCell1 = techRow1.createCell(getColumnIndex());
      featureTechNameCell1.setCellValue(mappingUtil.getTechnicalFeatureString(getFeature()));

      Cell featureTechNameCell2 = techRow2.createCell(getColumnIndex());
      // The second descriptor row gets the opposite end's technical string only when the feature
      // is a relationship end; otherwise the cell stays empty but is still styled.
      if (RRelationshipEndExpression.class.isInstance(this.getFeature())) {
         featureTechNameCell2.setCellValue(mappingUtil.getTechnicalFeatureString(getFeature().getOpposite()));
      }

      // Help row 1 receives no value here; its cell is fetched or created blank so it can be
      // styled without replacing existing content.
      Cell userRow1Cell = userRow1.getCell(getColumnIndex(), Row.CREATE_NULL_AS_BLANK);
      Cell userRow2Cell = userRow2.createCell(getColumnIndex());
      userRow2Cell.setCellValue(mappingUtil.getFeatureName(getFeature()));

      SheetStyleUtils.styleTechnicalColumnHeader(featureTechNameCell1);
      SheetStyleUtils.styleTechnicalColumnHeader(featureTechNameCell2);
      SheetStyleUtils.styleColumnHeaderCells(userRow2Cell, false);
      SheetStyleUtils.styleColumnHeaderCells(userRow1Cell, true);
   }

   @Override
   public void style(Sheet sheet, int dataSize) {
      // add dropdowns only for related entities
      mappingUtil.addDropdownsToRelationshipColumn(getFeature().getType(), sheet, getColumnIndex(), dataSize
         + XlsMappingUtil.EMPTY_ROWS - 1);
   }
}
