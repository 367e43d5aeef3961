package de.zaltevik.iteraplan.elasticmi.io.mapper.xls.utils;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Styles the parts of a sheet with the workbook's shared {@link IteraExcelStyle}s.
 */
public final class SheetStyleUtils {

  /** in twips (1/20 of a point) */
  private static final short DEFAULT_ROW_HEIGHT = 300;

  private SheetStyleUtils() {
    // no instances
  }

  public static void styleDataCell(Cell cell) {
    style(cell, IteraExcelStyle.DATA);
  }

  public static void styleTechnicalColumnHeader(Cell cell) {
    style(cell, IteraExcelStyle.TECHNICAL_HEADER);
  }

  /**
   * @param highlighted whether the header gets the highlighted style
   */
  public static void styleColumnHeaderCells(Cell cell, boolean highlighted) {
    style(cell, highlighted ? IteraExcelStyle.HEADER_HIGHLIGHTED : IteraExcelStyle.HEADER);
  }

  public static void styleSheetHeadline(Cell cell) {
    style(cell, IteraExcelStyle.HEADLINE);
  }

  public static void styleTechnicalHeader(Cell cell) {
    style(cell, IteraExcelStyle.TECHNICAL_HEADER);
  }

  public static void adjustDefaultRowHeight(Sheet sheet) {
    sheet.setDefaultRowHeight(DEFAULT_ROW_HEIGHT);
  }

  private static void style(Cell cell, IteraExcelStyle style) {
    cell.setCellStyle(ExcelStylesCreator.getStyle(cell.getSheet().getWorkbook(), style));
  }
}
