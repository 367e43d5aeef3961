package de.zaltevik.iteraplan.elasticmi.io.mapper.xls;

import de.zaltevik.iteraplan.elasticmi.io.mapper.xls.utils.ExcelStylesCreator;
import de.zaltevik.iteraplan.elasticmi.io.mapper.xls.utils.ExcelUtils;
import de.zaltevik.iteraplan.elasticmi.io.mapper.xls.utils.IteraExcelStyle;
import de.zaltevik.iteraplan.elasticmi.io.mapper.xls.utils.SheetStyleUtils;
import de.zaltevik.iteraplan.elasticmi.messages.LocalizedMiMessage;
import de.zaltevik.iteraplan.elasticmi.messages.Message;
import de.zaltevik.iteraplan.elasticmi.messages.MessageListener;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNominalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Mapper for a property in one column of a type's sheet.
 * <p>
 * A single number or date is written as a number or date cell; any other value as text, several values joined with
 * ";", an enumeration literal by its persistent name.
 */
class XlsPropertyMapper implements XlsFeatureWriter {

  static final String             INVALID_VALUE_KEY = "de.zaltevik.iteraplan.elasticmi.excelimport.message.invalid.value";

  private final RPropertyExpression property;
  private final MessageListener   messageListener;
  final XlsMappingUtil            mappingUtil;
  private int                     columnIndex       = -1;

  /**
   * @param holder
   *          the type whose sheet holds the column; the property need not be its own (a column naming the objects
   *          of a relationship end holds a property of the end's type)
   */
  XlsPropertyMapper(RStructuredTypeExpression holder, RPropertyExpression property, MessageListener messageListener, XlsMappingUtil mappingUtil) {
    this.property = property;
    this.messageListener = messageListener;
    this.mappingUtil = mappingUtil;
  }

  RPropertyExpression getProperty() {
    return property;
  }

  @Override
  public void setFirstColumnIndex(int index) {
    this.columnIndex = index;
  }

  @Override
  public int getColumnIndex() {
    return columnIndex;
  }

  @Override
  public int getNumberOfColumns() {
    return 1;
  }

  @Override
  public void write(ObjectExpression objectExpression, Row row) {
    RValueTypeExpression<?> valueType = property.getType();
    Cell cell = mappingUtil.createCell(row, columnIndex, valueType);
    ElasticValue<ValueExpression> value = property.apply(objectExpression);
    Object single = value.isOne() && property.getUpperBound() == 1 ? mappingUtil.serialize(value) : null;
    if (single instanceof Number || single instanceof Date) {
      mappingUtil.writePropertyValue(cell, single);
    } else {
      mappingUtil.writePropertyValue(cell, mappingUtil.serialize(valueType, value));
    }
    if (value.isNone()) {
      // blank, as an empty text is no valid date or number
      cell.setCellType(Cell.CELL_TYPE_BLANK);
    }
    if (single instanceof Date) {
      cell.setCellStyle(ExcelStylesCreator.getStyle(row.getSheet().getWorkbook(), IteraExcelStyle.DATA_DATE));
    } else {
      SheetStyleUtils.styleDataCell(cell);
    }
  }

  /**
   * Sets the object's value to the one in the row; an invalid value is reported and left out.
   */
  void read(Row row, ObjectExpression objectExpression, Model model) {
    Cell cell = row.getCell(columnIndex, Row.CREATE_NULL_AS_BLANK);
    ElasticValue<ValueExpression> value = mappingUtil.deserialize(cell, property);
    if (value.isInvalid()) {
      messageListener.onMessage(new LocalizedMiMessage(Message.Severity.ERROR, INVALID_VALUE_KEY, mappingUtil.getFullCellName(cell),
          ExcelUtils.getStringCellValue(cell), mappingUtil.getFeatureName(property)));
    } else if (!value.isNone()) {
      property.set(ElasticValue.one(objectExpression), value);
    }
  }

  @Override
  public void createHeader(Sheet sheet) {
    Cell technicalName = mappingUtil.getOrCreate(sheet, XlsMappingUtil.SHEET_CONTENT_DESCRIPTOR_ROW_1).createCell(columnIndex);
    technicalName.setCellValue(mappingUtil.getTechnicalFeatureString(property));
    Cell technicalName2 = mappingUtil.getOrCreate(sheet, XlsMappingUtil.SHEET_CONTENT_DESCRIPTOR_ROW_2).createCell(columnIndex);
    Cell header1 = mappingUtil.getOrCreate(sheet, XlsMappingUtil.SHEET_CONTENT_HELP_ROW_1).getCell(columnIndex, Row.CREATE_NULL_AS_BLANK);
    Cell header2 = mappingUtil.getOrCreate(sheet, XlsMappingUtil.SHEET_CONTENT_HELP_ROW_2).createCell(columnIndex);
    header2.setCellValue(mappingUtil.getFeatureName(property));

    SheetStyleUtils.styleTechnicalColumnHeader(technicalName);
    SheetStyleUtils.styleTechnicalColumnHeader(technicalName2);
    SheetStyleUtils.styleColumnHeaderCells(header2, false);
    SheetStyleUtils.styleColumnHeaderCells(header1, true);
  }

  @Override
  public void style(Sheet sheet, int dataSize) {
    if (property.getType() instanceof RNominalEnumerationExpression) {
      mappingUtil.addDropdownToEnumeration((RNominalEnumerationExpression) property.getType(), sheet, columnIndex, dataSize
          + XlsMappingUtil.EMPTY_ROWS - 1);
    }
  }
}
