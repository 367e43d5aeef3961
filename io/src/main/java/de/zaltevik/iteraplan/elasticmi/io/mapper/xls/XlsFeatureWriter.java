package de.zaltevik.iteraplan.elasticmi.io.mapper.xls;

import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Writes a feature of a type into one or more columns of the type's sheet.
 */
interface XlsFeatureWriter {

  /**
   * Places the feature's columns from the given column on.
   */
  void setFirstColumnIndex(int index);

  /**
   * @return the feature's (first) column, -1 before one is set
   */
  int getColumnIndex();

  int getNumberOfColumns();

  /**
   * Writes the technical names (rows 3 and 4) and the column header (rows 5 and 6).
   */
  void createHeader(Sheet sheet);

  /**
   * Adds what eases input to the column, e.g. a dropdown of the allowed values.
   *
   * @param dataSize the number of data rows
   */
  void style(Sheet sheet, int dataSize);

  /**
   * Writes the object's value of the feature into its cell of the row.
   */
  void write(ObjectExpression objectExpression, Row row);
}
