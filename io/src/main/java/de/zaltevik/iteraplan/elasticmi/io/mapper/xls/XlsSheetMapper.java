package de.zaltevik.iteraplan.elasticmi.io.mapper.xls;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Interface for Xlsx mappers that write sheets.
 *
 */
interface XlsSheetMapper {

   /**
    * Creates the sheet header.
    *
    * @param sheet
    *           Excel sheet
    */
   void createSheetHeader(Sheet sheet);

   /**
    * Creates a new sheet.
    *
    * @param wb
    *           Workbook
    * @return Excel sheet
    */
   Sheet createSheet(Workbook wb);
}
