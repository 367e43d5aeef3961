package de.zaltevik.iteraplan.elasticmi.io.mapper.xls;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import de.zaltevik.iteraplan.elasticmi.io.mapper.xls.utils.ExcelUtils;
import de.zaltevik.iteraplan.elasticmi.io.mapper.xls.utils.SheetStyleUtils;
import de.zaltevik.iteraplan.elasticmi.messages.MessageListener;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Mapper for the sheet of a structured type: one row per object, one column per property and per single-valued
 * relationship end (naming the linked object). The links of relationships whose ends are both many-valued have sheets of
 * their own ({@link XlsRelationshipMapper}). Of the ends of one name, only the first is mapped (see
 * {@link XlsModelMapper#isFirstOfItsName(RRelationshipEndExpression)}).
 */
class XlsStructuredTypeMapper implements XlsSheetMapper {

  private final RStructuredTypeExpression         type;
  private final XlsMappingUtil                    mappingUtil;
  private final List<XlsPropertyMapper>           propertyMappers        = Lists.newArrayList();
  private final List<XlsRelationshipEndMapper>    relationshipEndMappers = Lists.newArrayList();
  /** the sheet written or read, with its data rows and their objects */
  private Sheet                                   sheet;
  private final Map<Row, ObjectExpression>        rows                   = Maps.newLinkedHashMap();

  protected XlsStructuredTypeMapper(RStructuredTypeExpression type, MessageListener messageListener, XlsMappingUtil mappingUtil) {
    this.type = type;
    this.mappingUtil = mappingUtil;
    for (RPropertyExpression property : type.getAllProperties()) {
      propertyMappers.add(new XlsPropertyMapper(type, property, messageListener, mappingUtil));
    }
    for (RRelationshipEndExpression relationshipEnd : type.getAllRelationshipEnds()) {
      if (relationshipEnd.getUpperBound() == 1 && XlsModelMapper.isFirstOfItsName(relationshipEnd)) {
        relationshipEndMappers.add(new XlsRelationshipEndMapper(type, relationshipEnd, messageListener, mappingUtil));
      }
    }
  }

  private List<XlsFeatureWriter> getFeatureWriters() {
    List<XlsFeatureWriter> writers = Lists.<XlsFeatureWriter> newArrayList(propertyMappers);
    writers.addAll(relationshipEndMappers);
    return writers;
  }

  /**
   * Writes the sheet with the objects of the type in the model; the names of the objects feed the dropdowns of the
   * columns referring to the type.
   */
  void write(Model model, Workbook workbook) {
    sheet = createSheet(workbook);
    createSheetHeader(sheet);
    int rowIndex = XlsMappingUtil.CONTENT_BEGIN;
    for (ObjectExpression objectExpression : type.apply(model)) {
      Row row = sheet.createRow(rowIndex++);
      rows.put(row, objectExpression);
      for (XlsFeatureWriter writer : getFeatureWriters()) {
        writer.write(objectExpression, row);
      }
    }
    XlsPropertyMapper nameMapper = findPropertyMapper("name");
    if (nameMapper != null) {
      mappingUtil.createNameListFormula(sheet.getRow(XlsMappingUtil.SHEET_CONTENT_DESCRIPTOR_ROW_1).getCell(nameMapper.getColumnIndex()), type);
    }
    mappingUtil.createEmptyRows(sheet);
  }

  /**
   * Adds the dropdowns; a column referring to a type gets one only once that type's sheet is written.
   */
  void style() {
    for (XlsFeatureWriter writer : getFeatureWriters()) {
      writer.style(sheet, rows.size());
    }
  }

  @Override
  public Sheet createSheet(Workbook workbook) {
    Sheet newSheet = workbook.createSheet(mappingUtil.normalizeSheetName(mappingUtil.getNameString(type), workbook));
    SheetStyleUtils.adjustDefaultRowHeight(newSheet);
    return newSheet;
  }

  @Override
  public void createSheetHeader(Sheet newSheet) {
    Cell cell = mappingUtil.createSingleCellRow(newSheet, XlsMappingUtil.SHEET_NAME_ROW, 0, 4, mappingUtil.getNameString(type), true, true);
    SheetStyleUtils.styleSheetHeadline(cell);
    mappingUtil.createSingleCellRow(newSheet, XlsMappingUtil.SHEET_DESCRIPTION_ROW, 0, 1, StringUtils.defaultString(type.getDescription()), true,
        false);
    cell = mappingUtil.createSingleCellRow(newSheet, XlsMappingUtil.SHEET_SERVICE_ROW_1, 0, 1, mappingUtil.getTechnicalNameString(type), false,
        false);
    SheetStyleUtils.styleTechnicalHeader(cell);

    int columnIndex = 0;
    for (XlsFeatureWriter writer : getFeatureWriters()) {
      writer.setFirstColumnIndex(columnIndex);
      writer.createHeader(newSheet);
      columnIndex += writer.getNumberOfColumns();
    }
  }

  /**
   * Creates an object with the row's id for each data row of the type's sheet that gives one, up to the first empty
   * row, and sets its values; the rows without an id come with {@link #readNewObjects(Model)}, the links with
   * {@link #readRelationshipEnds(Model)}. Columns are found by their technical names, so a missing column leaves its
   * feature unread. Without the sheet, nothing is read.
   */
  void read(Workbook workbook, Model model) {
    sheet = findSheet(workbook);
    if (sheet == null) {
      return;
    }
    findColumns(sheet.getRow(XlsMappingUtil.SHEET_CONTENT_DESCRIPTOR_ROW_1));
    XlsPropertyMapper idMapper = findPropertyMapper("id");
    for (int rowIndex = XlsMappingUtil.CONTENT_BEGIN; mappingUtil.notEmpty(sheet.getRow(rowIndex)); rowIndex++) {
      Row row = sheet.getRow(rowIndex);
      Cell idCell = idMapper == null || idMapper.getColumnIndex() == -1 ? null : row.getCell(idMapper.getColumnIndex());
      BigInteger id = ExcelUtils.isEmptyCell(idCell) ? null : mappingUtil.getIdValue(idCell);
      ObjectExpression objectExpression = id == null ? null : model.findByTypeAndId(type, id);
      if (objectExpression == null && id != null) {
        objectExpression = model.create(type, id);
      }
      rows.put(row, objectExpression);
      if (objectExpression != null) {
        readValues(row, objectExpression, model);
      }
    }
  }

  /**
   * Creates an object for each row read without an id and sets its values. Called once the rows of all sheets that give
   * an id hold their objects, so that the new objects get ids that no row uses.
   */
  void readNewObjects(Model model) {
    for (Entry<Row, ObjectExpression> row : rows.entrySet()) {
      if (row.getValue() == null) {
        row.setValue(model.create(type));
        readValues(row.getKey(), row.getValue(), model);
      }
    }
  }

  private void readValues(Row row, ObjectExpression objectExpression, Model model) {
    for (XlsPropertyMapper propertyMapper : propertyMappers) {
      if (propertyMapper.getColumnIndex() != -1) {
        propertyMapper.read(row, objectExpression, model);
      }
    }
  }

  /**
   * Links the objects read to the objects their rows name; all objects must have been read.
   */
  void readRelationshipEnds(Model model) {
    for (Entry<Row, ObjectExpression> row : rows.entrySet()) {
      for (XlsRelationshipEndMapper relationshipEndMapper : relationshipEndMappers) {
        relationshipEndMapper.read(row.getKey(), row.getValue(), model);
      }
    }
  }

  private Sheet findSheet(Workbook workbook) {
    for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
      Row row = workbook.getSheetAt(i).getRow(XlsMappingUtil.SHEET_SERVICE_ROW_1);
      if (row != null
          && type.getPersistentName().equals(mappingUtil.extractPersistentNameFromTechnicalString(ExcelUtils.getStringCellValue(row.getCell(0))))) {
        return workbook.getSheetAt(i);
      }
    }
    return null;
  }

  private void findColumns(Row technicalNames) {
    for (int i = 0; technicalNames != null && i < technicalNames.getLastCellNum(); i++) {
      String technicalName = ExcelUtils.getStringCellValue(technicalNames.getCell(i));
      if (!technicalName.contains("[")) {
        continue;
      }
      String persistentName = mappingUtil.extractPersistentNameFromTechnicalFeatureString(technicalName);
      XlsPropertyMapper propertyMapper = findPropertyMapper(persistentName);
      if (propertyMapper != null) {
        propertyMapper.setFirstColumnIndex(i);
      }
      for (XlsRelationshipEndMapper relationshipEndMapper : relationshipEndMappers) {
        if (relationshipEndMapper.getRelationshipEnd().getPersistentName().equals(persistentName)) {
          relationshipEndMapper.setFirstColumnIndex(i);
        }
      }
    }
  }

  private XlsPropertyMapper findPropertyMapper(String persistentName) {
    for (XlsPropertyMapper propertyMapper : propertyMappers) {
      if (propertyMapper.getProperty().getPersistentName().equals(persistentName)) {
        return propertyMapper;
      }
    }
    return null;
  }
}
