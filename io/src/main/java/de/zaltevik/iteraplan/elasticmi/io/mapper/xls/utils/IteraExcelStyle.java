package de.zaltevik.iteraplan.elasticmi.io.mapper.xls.utils;

/**
 * The cell styles of the exported workbooks; {@link ExcelStylesCreator} makes them.
 */
public enum IteraExcelStyle {
  /** the sheet's headline */
  HEADLINE,
  /** the hidden technical names */
  TECHNICAL_HEADER,
  /** a column header */
  HEADER,
  /** a highlighted column header */
  HEADER_HIGHLIGHTED,
  /** a data cell */
  DATA,
  /** a data cell holding a date */
  DATA_DATE,
  /** a data cell computed by the workbook, not meant to be edited */
  DATA_HIDDEN
}
