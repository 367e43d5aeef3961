/*
 * Supports reading and writing a model as an Excel workbook through Apache POI. It fixes the sheet
 * layout: header rows, the first content row and column widths. It builds and parses technical
 * strings of the forms persistentName{abbr}:type and persistentName[lower..upper]:type, and
 * converts cells to and from ElasticValue lists of ValueExpressions, with several values in one
 * cell joined and split on ";". It also adds named ranges, dropdown validations and parent-name
 * lookup formulas to sheets. The only instance state is an optional MessageListener, used to
 * report malformed id cells.
 */
package de.zaltevik.iteraplan.elasticmi.io.mapper.xls;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.common.error.IteraplanTechnicalException;
import de.zaltevik.iteraplan.elasticmi.ElasticMiContext;
import de.zaltevik.iteraplan.elasticmi.io.exception.ElasticMiMalformedExternalRepresentationException;
import de.zaltevik.iteraplan.elasticmi.io.mapper.xls.utils.ExcelStylesCreator;
import de.zaltevik.iteraplan.elasticmi.io.mapper.xls.utils.ExcelUtils;
import de.zaltevik.iteraplan.elasticmi.io.mapper.xls.utils.IteraExcelStyle;
import de.zaltevik.iteraplan.elasticmi.io.mapper.xls.utils.SheetStyleUtils;
import de.zaltevik.iteraplan.elasticmi.messages.LocalizedMiMessage;
import de.zaltevik.iteraplan.elasticmi.messages.Message;
import de.zaltevik.iteraplan.elasticmi.messages.MessageListener;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic.AtomicDataType;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.REnumerationLiteralExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNominalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RValueTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.math.BigInteger;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.ss.util.CellReference;

public class XlsMappingUtil {

  /**
   * Matches the cardinality part "[lower..upper]:", where upper is digits or "*"; group 1 is the
   * lower bound and group 2 the upper bound. For "costs[0..*]:Decimal" it matches "[0..*]:" with
   * groups "0" and "*".
   */
  private static final Pattern TECHNICAL_NAME_CARDINALITY_PART = Pattern.compile("\\[(\\d+)\\.\\.(\\d+|\\*)\\]\\:");

  /**
   * Excel limits sheet names to 31 characters; normalizeSheetName truncates to this length and
   * reserves room for suffixes within it.
   */
  public static final int          SHEET_NAME_MAX_LENGTH                     = 31;

  /**
   * Zero-based indexes of the header rows; data starts at CONTENT_BEGIN, which is row 8 in Excel's
   * numbering.
   */
  public static final int          SHEET_NAME_ROW                            = 0;
  public static final int          SHEET_DESCRIPTION_ROW                     = 1;
  public static final int          SHEET_SERVICE_ROW_1                       = 2;
  public static final int          SHEET_CONTENT_DESCRIPTOR_ROW_1            = 3;
  public static final int          SHEET_CONTENT_DESCRIPTOR_ROW_2            = 4;
  public static final int          SHEET_CONTENT_HELP_ROW_1                  = 5;
  public static final int          SHEET_CONTENT_HELP_ROW_2                  = 6;
  /**
   * Cap on the sanitized persistent name used in createNameForFormulaAllNames, applied before the
   * "AllNames" suffix is added.
   */
  public static final int          RANGE_NAME_MAX_LENGTH                     = 127;
  public static final int          CONTENT_BEGIN                             = 7;

  /**
   * POI column widths count in 1/256 of a character, so 40 * 256 = 10240 units is about 40
   * characters.
   */
  public static final int          CELL_MAX_WIDTH                            = 40 * 256; //256 per char
  public static final int          CELL_MIN_WIDTH                            = 10 * 256;
  public static final int          CELL_SCALE_FACTOR                         = 256;

  public static final int          SHEET_TYPE_CELL                           = 0;
  public static final int          SHEET_DESCRIPTOR0_CELL                    = 0;
  public static final int          SHEET_DESCRIPTOR1_CELL                    = 0;
  public static final int          SHEET_DESCRIPTOR_ROW                      = 2;

  /**
   * Number of blank, styled rows appended by createEmptyRows.
   */
  public static final int          EMPTY_ROWS                                = 10;

  public static final String       DATE_INTERVAL_START                       = "rp_from";
  public static final String       DATE_INTERVAL_END                         = "rp_to";

  public static final String       TITLE_SHEET_NAME                          = "Introduction";

  public static final String       NAME_COLUMN                               = "name";
  public static final String       DESCRIPTION_COLUMN                        = "description";
  public static final String       PARENT_COLUMN                             = "parent";
  public static final String       FULL_PARENT_NAME_COLUMN                   = "Full parent name";

  /**
   * The pattern gives year-month-day, 24-hour time and a time zone name, and this single instance
   * is shared by every user of the class.
   */
  public static final DateFormat   DATE_TIME_FORMAT                          = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");                                         //NOSONAR
  public static final DateFormat   DATE_FORMAT                               = new SimpleDateFormat("m/d/yy");                                                        //NOSONAR

  private static final Logger      LOGGER                  = Logger.getIteraplanLogger(XlsMappingUtil.class);

  /**
   * May be null; addMessage then drops the message.
   */
  private final MessageListener    messageListener;

  /**
   * Message key reported by getIdValue; its single argument is the readable cell name from
   * getFullCellName.
   */
  static final String              INVALID_ID_FORMAT                         = "de.zaltevik.iteraplan.elasticmi.excelimport.message.error.invalidId";

  public XlsMappingUtil(MessageListener messageListener) {
    this.messageListener = messageListener;
  }

  /**
   * Truncates to 31 characters and replaces each character Excel forbids in sheet names with a
   * look-alike. If the workbook already has a sheet of that name, it tries "-002" up to "-999"
   * appended to a prefix of at most 27 characters, so 27 + 1 + 3 = 31 still fits. For example, if
   * "Business Domain" exists, the result is "Business Domain-002". It throws a technical exception
   * when all 998 suffixes are taken.
   */
  String normalizeSheetName(String originalName, Workbook workbook) {
    String resultName = originalName;
    // Excel Sheet names must be shorter than 32 characters.
    if (originalName.length() >= SHEET_NAME_MAX_LENGTH) {
      resultName = resultName.substring(0, SHEET_NAME_MAX_LENGTH);
    }

    // Remove illegal characters from the name of the Sheet:
    resultName = resultName.replace('[', '(');
    resultName = resultName.replace(']', ')');
    resultName = resultName.replace('*', '+');
    resultName = resultName.replace('/', '-');
    resultName = resultName.replace('\\', '-');
    resultName = resultName.replace('?', '!');
    resultName = resultName.replace(':', ';');

    // Check, if there is already a Sheet with that name.
    if (workbook.getSheet(resultName) == null) {
      return resultName;
    }

    // If there is already a Sheet with that name, create another one:
    String namePrefix = resultName;
    // make sure there is enough space for adding chars
    if (namePrefix.length() > (SHEET_NAME_MAX_LENGTH - 4)) {
      namePrefix = namePrefix.substring(0, SHEET_NAME_MAX_LENGTH - 4);
    }

    int count = 2;
    // count runs from 2 to 999, and %03d pads it, so 5 becomes "005".
    while (count < 1000) {
      resultName = namePrefix + "-" + String.format("%03d", count);
      if (workbook.getSheet(resultName) == null) {
        return resultName;
      }
      count++;
    }
    throw new IteraplanTechnicalException(IteraplanTechnicalException.GENERAL_TECHNICAL_ERROR);
  }

  /**
   * Reuses an existing row so cells already written to it are kept; POI's createRow on an existing
   * index would replace that row.
   */
  Row getOrCreate(Sheet sheet, int index) {
    Row res = sheet.getRow(index);
    if (null == res) {
      res = sheet.createRow(index);
    }
    return res;
  }

  /**
   * Always creates a new row at rowIndex, replacing any row already there. A hidden row gets
   * height 0, so it stays in the file but does not show.
   */
  Cell createSingleCellRow(Sheet sheet, int rowIndex, int columnIndex, int columnWidth, String content, boolean visible, boolean header) {
    Row row = sheet.createRow(rowIndex);
    if (!visible) {
      row.setHeight((short) 0);
    }

    Cell cell = row.createCell(columnIndex);
    cell.setCellValue(content);

    return cell;
  }

  /**
   * Numeric cell type for INTEGER and DECIMAL properties, string type for all others (see
   * getXlsType); the cell starts with an empty string.
   */
  Cell createCell(Row row, int columnIndex, RValueTypeExpression<?> type) {
    Cell cell = row.createCell(columnIndex, getXlsType(type));
    cell.setCellValue(StringUtils.EMPTY);

    return cell;
  }

  private int getXlsType(RValueTypeExpression<?> type) {
    if (AtomicDataType.INTEGER.type().equals(type) || AtomicDataType.DECIMAL.type().equals(type)) {
      return Cell.CELL_TYPE_NUMERIC;
    }
    return Cell.CELL_TYPE_STRING;
  }

  /**
   * Only the exact text "RelationshipTypeExpression" maps to RELATIONSHIP; any other text,
   * including null, gives CLASS, since the literal is the receiver of equals.
   */
  RStructuredTypeExpression.OriginalWType fromString(String type) {
    if ("RelationshipTypeExpression".equals(type)) {
      return RStructuredTypeExpression.OriginalWType.RELATIONSHIP;
    }
    return RStructuredTypeExpression.OriginalWType.CLASS;
  }

  /**
   * Inverse of fromString: RELATIONSHIP maps back to "RelationshipTypeExpression", and everything
   * else, including null, maps to "SubstantialTypeExpression", which fromString reads as CLASS.
   */
  String forOriginalWType(RStructuredTypeExpression.OriginalWType type) {
    if (RStructuredTypeExpression.OriginalWType.RELATIONSHIP.equals(type)) {
      return "RelationshipTypeExpression";
    }
    return "SubstantialTypeExpression";
  }

  /**
   * Display form "name (abbreviation)", e.g. "Application (APP)".
   */
  String getNameString(RStructuredTypeExpression structuredType) {
    return String.format("%s (%s)", structuredType.getName(), structuredType.getAbbreviation());
  }

  String getTechnicalNameString(RStructuredTypeExpression structuredType) {
    return getTechnicalNameString(structuredType.getPersistentName(), structuredType.getAbbreviation(),
        forOriginalWType(structuredType.getOriginalWType()));
  }

  String getTechnicalNameStringForEnumerations(RNominalEnumerationExpression enumeration) {
    return getTechnicalNameString(enumeration.getPersistentName(), enumeration.getAbbreviation(), "NominalEnumerationExpression");
  }

  /**
   * Returns null and strings without "{" unchanged; otherwise returns the trimmed text before the
   * first "{". So "app{APP}:SubstantialTypeExpression" gives "app".
   */
  String extractPersistentNameFromTechnicalString(String technicalString) {
    return (technicalString != null && technicalString.contains("{")) ? technicalString.split("\\{")[0].trim() : technicalString;
  }

  private String getTechnicalNameString(String persistentName, String abbrevation, String orignalType){
    return String.format("%s{%s}:%s", persistentName, abbrevation, orignalType);
  }

  /**
   * An upper bound of exactly 1 is written as "1", any other as "*". Lower bound 0, upper 1,
   * persistent name "owner" and type "String" give "owner[0..1]:String".
   */
  String getTechnicalFeatureString(RFeatureExpression<?, ?> rFeature) {
    return String.format("%s[%d..%s]:%s", rFeature.getPersistentName(), rFeature.getLowerBound(), rFeature.getUpperBound() == 1 ? "1" : "*", rFeature.getType()
        .getPersistentName());
  }

  /**
   * Cuts at the last "{" without trimming. With no "{" in the input, lastIndexOf returns -1 and
   * substring throws StringIndexOutOfBoundsException.
   */
  public String extractPersistentNameFromTechnicalNameString(String technicalNameString) {
    return technicalNameString.substring(0, technicalNameString.lastIndexOf('{'));
  }

  public String extractPersistentNameFromTechnicalFeatureString(String technicalFeatureString) {
    // The Scanner returns the text before the first cardinality match, so "owner[0..1]:String"
    // gives "owner". Input without a match comes back whole.
    return new Scanner(technicalFeatureString).useDelimiter(TECHNICAL_NAME_CARDINALITY_PART).next();
  }

  /**
   * Mandatory means a lower bound above zero: "[1..*]:" gives true, "[0..1]:" gives false. A
   * string with no cardinality part gives false. A lower bound too large for an int fails parseInt
   * and is logged, also giving false.
   */
  public boolean isFeatureMandatory(String technicalFeatureString) {
    Matcher m = TECHNICAL_NAME_CARDINALITY_PART.matcher(technicalFeatureString);
    if (m.find()) {
      String lowerBoundString = m.group(1);
      try {
        int lowerBound = Integer.parseInt(lowerBoundString);
        return lowerBound > 0;
      } catch (NumberFormatException e) { //NOSONAR
        LOGGER.error("Could not determine lowerBound of technical feature name.");
        return false;
      }
    }
    return false;
  }

  /**
   * Multivalued means any upper bound other than "1": "[0..*]" and "[0..5]" give true, "[0..1]"
   * gives false. No match gives false.
   */
  public boolean isFeatureMultivalue(String technicalFeatureString) {
    Matcher m = TECHNICAL_NAME_CARDINALITY_PART.matcher(technicalFeatureString);
    if (m.find()) {
      String upperBoundString = m.group(2);
      if (upperBoundString != null) {
        return !"1".equals(upperBoundString);
      }
      LOGGER.error("Could not determine upperBound of technical feature name.");
    }
    return false;
  }

  /**
   * Uses the persistent name when the display name is null or blank.
   */
  String getFeatureName(RFeatureExpression<?, ?> feature) {
    String name = feature.getName();
    if (name == null || name.trim().isEmpty()) {
      name = feature.getPersistentName();
    }

    return formatFeatureName(name);
  }

  /**
   * Capitalizes each whitespace-separated word only when the locale equals Locale.ENGLISH exactly,
   * so "business domain" becomes "Business Domain". Locale.US is not equal to Locale.ENGLISH and
   * leaves the name unchanged.
   */
  public String formatFeatureName(String name) {
    if (ElasticMiContext.getCurrentContext().getCurrentLocale().equals(Locale.ENGLISH)) {
      name = WordUtils.capitalize(name);
    }
    return name;
  }

  /**
   * Formats each value with the value type's own toString and puts ";" only between values; no
   * values give "".
   */
  String serialize(RValueTypeExpression<?> valueType, ElasticValue<ValueExpression> value) {
    Iterator<ValueExpression> it = value.iterator();
    StringBuilder builder = new StringBuilder();

    while (it.hasNext()) {
      ValueExpression val = it.next();
      builder.append(valueType.toString(val));

      if (it.hasNext()) {
        builder.append(";");
      }
    }

    return builder.toString();
  }

  /**
   * Returns a single value's raw object, so writePropertyValue can store numbers and dates
   * natively. Any other count joins the values' toString with ";", giving "" when there are none.
   */
  Object serialize(ElasticValue<ValueExpression> value) {

    if (value.isOne()) {
      return value.getOne().getValue();
    } else { //list case
      Iterator<ValueExpression> it = value.iterator();
      StringBuilder builder = new StringBuilder();

      while (it.hasNext()) {
        ValueExpression val = it.next();
        builder.append(val);

        if (it.hasNext()) {
          builder.append(";");
        }
      }

      return builder.toString();
    }
  }

  /**
   * Chooses the path by the upper bound: exactly 1 reads one value, any other reads a
   * ";"-separated list.
   */
  ElasticValue<ValueExpression> deserialize(Cell cell, RPropertyExpression property) {
    RValueTypeExpression<?> valueType = property.getType();

    if (property.getUpperBound() == 1) {
      return deserializeSingleValue(cell, valueType);
    } else {
      return deserializeMultiValue(cell, property, valueType);
    }
  }

  /**
   * Returns none for blank or empty cells and invalid for unparseable content. Date and date-time
   * values must be numeric cells, or formulas whose cached result is numeric, since Excel stores
   * dates as serial numbers.
   */
  private ElasticValue<ValueExpression> deserializeSingleValue(Cell cell, RValueTypeExpression<?> valueType) {
    // a blank cell has no value
    if (Cell.CELL_TYPE_BLANK == cell.getCellType()) {
      return ElasticValue.<ValueExpression> none();
    }

    if (AtomicDataType.DATE.type().equals(valueType) || AtomicDataType.DATE_TIME.type().equals(valueType)) {
      if (Cell.CELL_TYPE_NUMERIC != cell.getCellType() && (Cell.CELL_TYPE_FORMULA != cell.getCellType() || Cell.CELL_TYPE_NUMERIC != cell
          .getCachedFormulaResultType())) {
        return ElasticValue.<ValueExpression> invalid();
      }
      return ElasticValue.one(ValueExpression.create(valueType.fromObject(cell.getDateCellValue())));
    }
    String stringValue = ExcelUtils.getStringCellValue(cell);

    if (StringUtils.isEmpty(stringValue)) {
      return ElasticValue.<ValueExpression> none();
    }

    try {
      return ElasticValue.one(parseValueExpression(valueType, stringValue));
    } catch (Exception e) { //NOSONAR
      return ElasticValue.<ValueExpression> invalid();
    }
  }

  /**
   * Unlike the single path, this one does not check the cell type and reads dates from the text as
   * serial numbers. A single unparseable part makes the whole cell invalid, while blank parts are
   * skipped, so "a;;b" gives two values.
   */
  private ElasticValue<ValueExpression> deserializeMultiValue(Cell cell, RPropertyExpression property, RValueTypeExpression<?> valueType) {
    String stringValue = ExcelUtils.getStringCellValue(cell);

    if (StringUtils.isEmpty(stringValue)) {
      return ElasticValue.<ValueExpression> none();
    }

    List<ValueExpression> valueExpressions = Lists.newArrayList();

    try {
      // String.split drops trailing empty parts, so "a;b;" yields only "a" and "b".
      List<String> splitValues = Arrays.asList(stringValue.split(";"));

      for (String val : splitValues) {
        ValueExpression valueExpression = parseValueExpression(valueType, val);
        if (valueExpression != null) {
          valueExpressions.add(valueExpression);
        }
      }
    } catch (Exception e) { //NOSONAR
      return ElasticValue.<ValueExpression> invalid();
    }

    return ElasticValue.many(valueExpressions);
  }

  /**
   * Returns null for blank or whitespace-only text, which deserializeMultiValue skips. Rich text
   * keeps its whitespace while other types are trimmed. Decimals are parsed with the current
   * locale, so "1,5" under a German locale gives 1.5. NumberFormat stops at the first character it
   * cannot use, so "1.5abc" still parses.
   */
  private ValueExpression parseValueExpression(RValueTypeExpression<?> valueType, String val) throws ParseException {
    if (!val.trim().isEmpty()) {
      if (AtomicDataType.DATE.type().equals(valueType) || AtomicDataType.DATE_TIME.type().equals(valueType)) {
        Date date = convertExcelStringToDate(val);
        return ValueExpression.create(valueType.fromObject(date));
      } else if (AtomicDataType.RICH_TEXT.type().equals(valueType)) {
        return ValueExpression.create(valueType.fromObject(val));
      } else if (AtomicDataType.DECIMAL.type().equals(valueType)) {
        NumberFormat format = NumberFormat.getInstance(ElasticMiContext.getCurrentContext().getCurrentLocale());
        return ValueExpression.create(valueType.fromObject((format.parseObject(val.trim()))));
      } else {
        return ValueExpression.create(valueType.fromObject(val.trim()));
      }
    }
    return null;
  }

  private Date convertExcelStringToDate(String val) throws ParseException {
    // Expects the Excel serial day number as text, e.g. "43831". A non-numeric string throws
    // NumberFormatException, which the callers' catch blocks turn into invalid.
    return DateUtil.getJavaDate(Double.parseDouble(val.trim()));
  }

  /**
   * Blank gives null and numeric gives the converted Date. Any other type, including text and
   * formulas, throws a malformed-representation exception naming the cell.
   */
  public Date getDateCellValue(Cell cell) {
    if (Cell.CELL_TYPE_BLANK == cell.getCellType()) {
      return null;
    } else  if(Cell.CELL_TYPE_NUMERIC == cell.getCellType()){
      return cell.getDateCellValue();
    } else {
      throw new ElasticMiMalformedExternalRepresentationException(getFullCellName(cell));
    }
  }

  /**
   * A row counts as empty when it is null or all its defined cells are blank, formula or error
   * cells; only string, numeric or boolean cells make it non-empty.
   */
  public boolean notEmpty(Row row) {
    if (null == row) {
      return false;
    }
    // return true if the row contains at least one cell which contains a value
    for (Iterator<Cell> cellIterator = row.cellIterator(); cellIterator.hasNext();) {
      Cell cell = cellIterator.next();
      if (cell.getCellType() == Cell.CELL_TYPE_BLANK
          || cell.getCellType() == Cell.CELL_TYPE_FORMULA
          || cell.getCellType() == Cell.CELL_TYPE_ERROR) {
        continue;
      }
      return true;
    }
    return false;
  }

  /**
   * Compares the trimmed name with each object's "name" property using the string type's domain
   * equivalence. It returns the first match in the type's iteration order, and null when none
   * matches or the property has no single value.
   */
  ObjectExpression findByName(Model model, RStructuredTypeExpression type, String name) {
    String trimmedName = StringUtils.trim(name);
    ElasticValue<ValueExpression> nameVal = ElasticValue.one(ValueExpression.create(AtomicDataType.STRING.type().fromObject(trimmedName)));
    RPropertyExpression nameProp = type.findPropertyByPersistentName("name");

    for (ObjectExpression oe : type.apply(model)) {
      ElasticValue<ValueExpression> oeName = nameProp.apply(oe);
      if (oeName.isOne() && AtomicDataType.STRING.type().areDomainEquivalent(nameVal, nameProp.apply(oe))) {
        return oe;
      }
    }

    return null;
  }

  /**
   * Null leaves the cell untouched. Numbers are stored as doubles, so integers beyond 2^53 lose
   * precision. Dates become Excel date values, and anything else is written as its String.valueOf
   * text.
   */
  public void writePropertyValue(Cell cell, Object value) {
    if (value == null) {
      return;
    }

    if (value instanceof Number) {
      Number n = (Number) value;
      cell.setCellValue(n.doubleValue());
    } else if (value instanceof Date) {
      Date date = (Date) value;
      cell.setCellValue(date);
    } else {
      cell.setCellValue(String.valueOf(value));
    }
  }

  /**
   * Defines "<persistentName>AllNames" as an OFFSET over the cell's column from zero-based row 7
   * (Excel row 8) to row 60000. SUMPRODUCT counts the non-empty cells and OFFSET takes that many
   * rows from the top, so the list assumes contiguous names; a gap drops entries from the bottom.
   * addDropdownsToRelationshipColumn depends on this name existing.
   */
  public void createNameListFormula(Cell cell, RStructuredTypeExpression structuredTypeExpression) {
    // The named range covers the column of the given cell from the content begin on,
    // limited by the formula to the non-empty cells.
    Name rangeName = cell.getSheet().getWorkbook().createName();
    rangeName.setNameName(createNameForFormulaAllNames(structuredTypeExpression));
    CellRangeAddress nameRange = CellRangeAddress.valueOf(new CellReference(cell).formatAsString());
    nameRange.setFirstRow(CONTENT_BEGIN);
    nameRange.setLastRow(60000);
    String nameRangeFormulaBase = "OFFSET({0},0,0,SUMPRODUCT(--({0}<>\"\")),1)";
    String nameRangeFormula = MessageFormat.format(nameRangeFormulaBase, nameRange.formatAsString(cell.getSheet().getSheetName(), true));
    rangeName.setRefersToFormula(nameRangeFormula);

  }

  /**
   * Every character other than an ASCII letter or digit becomes "_", so "Business Domain" gives
   * "Business_DomainAllNames". Persistent names that differ only in such characters map to the
   * same name.
   */
  public String createNameForFormulaAllNames(RStructuredTypeExpression type) {
    String name = type.getPersistentName().replaceAll("[^a-zA-Z0-9]", "_");
    name = name.length() <= RANGE_NAME_MAX_LENGTH ? name : name.substring(0, RANGE_NAME_MAX_LENGTH);
    return String.format("%sAllNames", name);
  }

  /**
   * Adds nothing unless createNameListFormula has already defined the target type's name in this
   * workbook. The range covers CONTENT_BEGIN to CONTENT_BEGIN + dataSize inclusive, so dataSize 5
   * covers zero-based rows 7 to 12.
   */
  public void addDropdownsToRelationshipColumn(RStructuredTypeExpression structuredTypeExpression, Sheet sheet, int columnNumber, int dataSize) {
    String namesListFormula = createNameForFormulaAllNames(structuredTypeExpression);
    if (sheet.getWorkbook().getName(namesListFormula) == null) { // no data exists, avoid creation of dropdown.
      return;
    }
    CellRangeAddressList addressList = new CellRangeAddressList(CONTENT_BEGIN, CONTENT_BEGIN + dataSize, columnNumber, columnNumber);
    createDropdown(sheet, addressList, namesListFormula);
  }

  private void createDropdown(Sheet sheet, CellRangeAddressList addressList, String namesListFormula) {
    DataValidationHelper dataValidationHelper = sheet.getDataValidationHelper();
    // The list source is the named formula, so the dropdown follows the OFFSET range as names are
    // added.
    DataValidationConstraint dvConstraint = dataValidationHelper.createFormulaListConstraint(namesListFormula);
    DataValidation dataValidation = dataValidationHelper.createValidation(dvConstraint, addressList);
    sheet.addValidationData(dataValidation);
  }

  public void addDropdownToEnumeration(RNominalEnumerationExpression enumeration, Sheet sheet, int columnNumber, int dataSize) {

    List<String> literals = Lists.newArrayList();
    for (REnumerationLiteralExpression literal : enumeration.getLiterals()) {
      literals.add(literal.getName());
    }
    // Skips the dropdown when there are no literals or their ";"-joined text reaches 255
    // characters, Excel's limit for explicit lists. Three literals of 84 characters give 84 * 3 +
    // 2 = 254 and get a dropdown; three of 85 give 257 and do not.
    if (literals.isEmpty() || StringUtils.join(literals, ";").length() >= 255) {
      return;
    }
    CellRangeAddressList addressList = new CellRangeAddressList(CONTENT_BEGIN, CONTENT_BEGIN + dataSize, columnNumber, columnNumber);

    DataValidationHelper dataValidationHelper = sheet.getDataValidationHelper();

    String[] valuesList = new String[literals.size()];
    valuesList = literals.toArray(valuesList);

    DataValidationConstraint dvConstraint = dataValidationHelper.createExplicitListConstraint(valuesList);
    DataValidation dataValidation = dataValidationHelper.createValidation(dvConstraint, addressList);
    sheet.addValidationData(dataValidation);
  }

  /**
   * Add formulas to the sheet, to display the full parent name for every entry, if and only if there is a parent.
   *
   * @param workbook
   *          the excel workbook.
   * @param sheet
   *          the sheet to add the formulas to.
   * @param dataSize
   *          the datasize
   * @param columnNumberFullParent
   *          the column number, in which the full parent name is printed.
   * @param columnNumberParent
   *          the column number, in which the parent name is printed.
   * @param columnNumberName
   *          the column number, in which the name is printed.
   */
  public void addFullParentNameFormula(Workbook workbook, Sheet sheet, int dataSize, int columnNumberFullParent, int columnNumberParent, int columnNumberName) {
    // VLOOKUP searches the first column of this range, so the name column must lie left of the
    // full-parent column; the last column holds the parent's full name.
    CellRangeAddress matrix = new CellRangeAddress(CONTENT_BEGIN, CONTENT_BEGIN + dataSize, columnNumberName, columnNumberFullParent);
    for (int rowIndex = CONTENT_BEGIN; rowIndex <= CONTENT_BEGIN + dataSize; rowIndex++) {
      // Every row from CONTENT_BEGIN to CONTENT_BEGIN + dataSize must already exist, because
      // getRow returns null for a missing row.
      Row row = sheet.getRow(rowIndex);
      Cell fullParentNameCell = row.createCell(columnNumberFullParent);
      fullParentNameCell.setCellStyle(ExcelStylesCreator.getStyle(workbook, IteraExcelStyle.DATA_HIDDEN));
      // Formula row numbers are 1-based, so zero-based rowIndex 7 is written as row 8.
      String lookupFormula = createLookupFormula(CellReference.convertNumToColString(columnNumberParent), CellReference.convertNumToColString(columnNumberName),
          rowIndex + 1, matrix, sheet.getSheetName());
      fullParentNameCell.setCellFormula(lookupFormula);
    }
  }

  private String createLookupFormula(String parentColumn, String nameColumn, int currentRow, CellRangeAddress matrix,
      String sheetName) {
    // With the name in column A and the full parent name in column E, columnCount is 4 - 0 + 1 =
    // 5, which makes VLOOKUP return column E. A row with no parent yields just its own name.
    // Otherwise the parent's full name, " : " and the row's name are joined, so parent "A" and
    // name "B" give "A : B". Each parent's cell is itself such a formula, which builds the whole
    // chain.
    int columnCount = matrix.getLastColumn() - matrix.getFirstColumn() + 1;
    return String
        .format("IF(%1$s%2$s=\"\",\"\",VLOOKUP(%1$s%2$s,%4$s,%5$s,FALSE) & \" : \") & %3$s%2$s", parentColumn, currentRow, nameColumn,
            matrix.formatAsString(sheetName, true), columnCount);
  }

  /**
   *
   * @param cell to extract the value from
   * @param convertNumberToDate if there is the possibility to read a date cell in the sheet
   * @return the raw value of the cell
   */
  public Object getCellValue(Cell cell, boolean convertNumberToDate) {
      // Returns formula cells' formula text, not their computed result. Strings are trimmed, and
      // numbers come back as a Date only when convertNumberToDate is set, otherwise as a Double.
      // Error cells and unknown types are logged and give null.
      switch (cell.getCellType()) {
      case Cell.CELL_TYPE_BLANK:
        return null;
      case Cell.CELL_TYPE_STRING:
        return StringUtils.trim(cell.getStringCellValue());
      case Cell.CELL_TYPE_NUMERIC:
        if (convertNumberToDate) {
          return cell.getDateCellValue();
        }

        return cell.getNumericCellValue();
      case Cell.CELL_TYPE_FORMULA:
        return cell.getCellFormula();
      case Cell.CELL_TYPE_BOOLEAN:
        return cell.getBooleanCellValue();
      case Cell.CELL_TYPE_ERROR:
        LOGGER.error("Error in cell {0}: contains Error", getFullCellName(cell));
        return null;
      default:
        LOGGER.error("Error in cell {0}: contains unknown cell type.", getFullCellName(cell));
        return null;
      }
  }

  /**
   * Turns the absolute reference into readable text. Sheet "My App", row index 7 and column 1 give
   * "'My App'!$B$8", then "My App!$B$8", then "My App B$8", and finally "My App B-8".
   */
  public String getFullCellName(Cell cell) {
    if (cell == null) {
      return "<no-cell>";
    }
    return getCellRefName(getFullCellReference(cell));
  }

  private String getCellRefName(CellReference cellReference) {
    if (cellReference == null) {
      return "<no-cell>";
    }
    String formattedCellReference = cellReference.formatAsString();
    formattedCellReference = formattedCellReference.replace("'", "");
    formattedCellReference = formattedCellReference.replace("!$", " ");
    formattedCellReference = formattedCellReference.replace("$", "-");
    return formattedCellReference;

  }

  private CellReference getFullCellReference(Cell cell) {
    return new CellReference(cell.getSheet().getSheetName(), cell.getRowIndex(), cell.getColumnIndex(), true, true);
  }

  public BigInteger getIdValue(Cell cell) {
    if(cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
      // The numeric value is cut to a long, e.g. 12.7 gives 12.
      long idValue = (long) cell.getNumericCellValue();
      // Java's narrowing rules make doubles beyond the long range saturate at Long.MAX_VALUE or
      // Long.MIN_VALUE.
      return new BigInteger(Long.toString(idValue));
    }
    // Text ids are trimmed and may hold integers of any length. Text that is not an integer is
    // logged, reported under INVALID_ID_FORMAT and gives null.
    String idValue = StringUtils.trim(ExcelUtils.getStringCellValue(cell));
    try {
      return new BigInteger(idValue);
    } catch (NumberFormatException e) {
      LOGGER.error("Error in cell {0}: contains wrong cell type. Type 'BigInteger' is expected.", getFullCellName(cell));
      addMessage(Message.Severity.ERROR, INVALID_ID_FORMAT, getFullCellName(cell));
      return null;
    }
  }

  public void createEmptyRows(Sheet sheet) {
    // Takes the column count from the physical cells of the second descriptor row, which must
    // exist, and assumes they sit in contiguous columns from 0. If the last row is 20 and the
    // descriptor row has 6 cells, rows 21 to 30 each get 6 styled cells.
    int noOfRows = sheet.getLastRowNum();
    int noOfColumns = sheet.getRow(SHEET_CONTENT_DESCRIPTOR_ROW_2).getPhysicalNumberOfCells();
    for (int i = 1; i <= EMPTY_ROWS; i++) {
      Row emptyRow = sheet.createRow(noOfRows + i);
      for (int k = 0; k < noOfColumns; k++) {
        Cell emptyCell = emptyRow.createCell(k);
        SheetStyleUtils.styleDataCell(emptyCell);
      }
    }
  }

  /**
   * Without a listener the message is dropped; the affected cell name is the message's only
   * argument.
   */
  private void addMessage(Message.Severity severity, String messageKey, String affectedCell) {
    if (null != messageListener) {
      messageListener.onMessage(new LocalizedMiMessage(severity, messageKey, new Object[] { affectedCell }));
    }
  }
}
