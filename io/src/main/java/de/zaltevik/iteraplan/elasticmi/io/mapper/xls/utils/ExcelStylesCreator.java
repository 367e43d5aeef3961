/*
 * Hands out one CellStyle per workbook and IteraExcelStyle from a static map keyed weakly by
 * workbook. getStyle finds or makes the workbook's EnumMap, then finds or makes the style through
 * create, which picks font, fill, format and borders by a switch on the style. Later requests for
 * the same pair return the same instance.
 */
package de.zaltevik.iteraplan.elasticmi.io.mapper.xls.utils;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.WeakHashMap;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Makes the cell styles of {@link IteraExcelStyle}. A workbook holds a limited number of cell styles, so each style is
 * made once per workbook and shared by its cells.
 */
public final class ExcelStylesCreator {

  private static final Map<Workbook, Map<IteraExcelStyle, CellStyle>> STYLES = new WeakHashMap<Workbook, Map<IteraExcelStyle, CellStyle>>();

  private ExcelStylesCreator() {
    // no instances
  }

  /**
   * Synchronized because the static WeakHashMap is shared by all callers and is not thread-safe on
   * its own.
   */
  public static synchronized CellStyle getStyle(Workbook workbook, IteraExcelStyle style) {
    Map<IteraExcelStyle, CellStyle> styles = STYLES.get(workbook);
    if (styles == null) {
      styles = Maps.newEnumMap(IteraExcelStyle.class);
      STYLES.put(workbook, styles);
    }
    CellStyle cellStyle = styles.get(style);
    // Only the first request for a style calls create, so styling many cells with it adds just one
    // style and one font to the workbook.
    if (cellStyle == null) {
      cellStyle = create(workbook, style);
      styles.put(style, cellStyle);
    }
    return cellStyle;
  }

  private static CellStyle create(Workbook workbook, IteraExcelStyle style) {
    CellStyle cellStyle = workbook.createCellStyle();
    // Every new style gets a fresh font, set below even when the switch leaves it untouched, as it
    // does for DATA and DATA_DATE.
    Font font = workbook.createFont();
    switch (style) {
      case HEADLINE:
        font.setBold(true);
        font.setFontHeightInPoints((short) 14);
        break;
      case TECHNICAL_HEADER:
        font.setColor(IndexedColors.GREY_50_PERCENT.getIndex());
        font.setFontHeightInPoints((short) 8);
        break;
      case HEADER:
      case HEADER_HIGHLIGHTED:
        font.setBold(true);
        // HEADER and HEADER_HIGHLIGHTED differ only in this fill: grey 25% for HEADER, light
        // yellow for the highlighted one.
        cellStyle.setFillForegroundColor(style == IteraExcelStyle.HEADER ? IndexedColors.GREY_25_PERCENT.getIndex() : IndexedColors.LIGHT_YELLOW
            .getIndex());
        cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        setBorders(cellStyle);
        cellStyle.setWrapText(true);
        break;
      case DATA_DATE:
        // In an Excel format code, "mm" between "yyyy" and "dd" means month, so a date shows as
        // e.g. 2020-03-07.
        cellStyle.setDataFormat(workbook.createDataFormat().getFormat("yyyy-mm-dd"));
        setBorders(cellStyle);
        break;
      case DATA_HIDDEN:
        font.setColor(IndexedColors.GREY_50_PERCENT.getIndex());
        // A locked cell resists editing only once its sheet is protected.
        cellStyle.setLocked(true);
        setBorders(cellStyle);
        break;
      // DATA is the only constant not named above, so it gets borders and the default font;
      // HEADLINE and TECHNICAL_HEADER get no borders.
      default:
        setBorders(cellStyle);
    }
    cellStyle.setFont(font);
    return cellStyle;
  }

  private static void setBorders(CellStyle cellStyle) {
    cellStyle.setBorderTop(BorderStyle.THIN);
    cellStyle.setBorderBottom(BorderStyle.THIN);
    cellStyle.setBorderLeft(BorderStyle.THIN);
    cellStyle.setBorderRight(BorderStyle.THIN);
  }
}
