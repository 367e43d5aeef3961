package de.zaltevik.iteraplan.elasticmi.io.mapper.xls.utils;

import de.zaltevik.iteraplan.elasticmi.ElasticMiContext;

import java.text.NumberFormat;
import java.util.Locale;

import org.apache.poi.ss.usermodel.Cell;

/**
 * Reads cells as text.
 */
public final class ExcelUtils {

  private ExcelUtils() {
    // no instances
  }

  /**
   * A number is written without grouping: a whole number as "1234", a fraction with the decimal separator of the
   * current locale (English without a context), as the decimals of a sheet are parsed in it. A formula gives its cached
   * result.
   *
   * @return the cell's content as text; "" for <code>null</code>, a blank or an error cell, never <code>null</code>
   */
  public static String getStringCellValue(Cell cell) {
    if (cell == null) {
      return "";
    }
    int type = cell.getCellType() == Cell.CELL_TYPE_FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
    switch (type) {
      case Cell.CELL_TYPE_STRING:
        return cell.getStringCellValue();
      case Cell.CELL_TYPE_NUMERIC:
        ElasticMiContext context = ElasticMiContext.getCurrentContext();
        NumberFormat format = NumberFormat.getInstance(context == null ? Locale.ENGLISH : context.getCurrentLocale());
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(15);
        return format.format(cell.getNumericCellValue());
      case Cell.CELL_TYPE_BOOLEAN:
        return String.valueOf(cell.getBooleanCellValue());
      default:
        return "";
    }
  }

  /**
   * @return whether the cell is <code>null</code>, blank or holds only whitespace
   */
  public static boolean isEmptyCell(Cell cell) {
    return getStringCellValue(cell).trim().isEmpty();
  }
}
