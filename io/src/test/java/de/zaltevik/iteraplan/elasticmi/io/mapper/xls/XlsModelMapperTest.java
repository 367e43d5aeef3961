/*
 * Tests that a model written to an XLSX workbook by XlsModelMapper and read back into an empty
 * ModelImpl keeps its objects, values and links. Each test calls writeAndReopen on the IoTestData
 * model, may edit cells through POI, then reads into the separate field model. Problems the reader
 * reports go to the MessageCollector, and texts() joins them, so an empty string means the read
 * raised no message. Relationship expressions the reader hands to its callback are gathered in
 * masked. The German context is set before each test and cleared after it, so no context leaks
 * between tests.
 */
package de.zaltevik.iteraplan.elasticmi.io.mapper.xls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zaltevik.iteraplan.elasticmi.ElasticMiContext;
import de.zaltevik.iteraplan.elasticmi.io.IoTestData;
import de.zaltevik.iteraplan.elasticmi.messages.Message;
import de.zaltevik.iteraplan.elasticmi.messages.MessageCollector;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.REnumerationLiteralExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.model.impl.ModelImpl;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class XlsModelMapperTest {

  private final MessageCollector              listener = new MessageCollector();
  /**
   * Taken from the collector once, when the test instance is built; texts() walks it after a read.
   */
  private final List<Message>                 messages = listener.getMessages();
  /**
   * Filled by the read callback, one entry per relationship expression passed to it; a full round
   * trip expects it to stay empty.
   */
  private final List<RRelationshipExpression> masked   = new ArrayList<>();
  private IoTestData                          data;
  /**
   * The read target, kept apart from data.model, so anything found in it can only have come from
   * the workbook.
   */
  private final Model                         model    = new ModelImpl();

  @BeforeEach
  void setUp() {
    // Set before IoTestData is built, so both the test data and the mapper run under the German
    // context.
    ElasticMiContext.setCurrentContext(new ElasticMiContext(Locale.GERMAN));
    data = new IoTestData();
  }

  @AfterEach
  void tearDown() {
    // Reset to null so a later test does not run under this test's context.
    ElasticMiContext.setCurrentContext(null);
  }

  /** A sheet per type, one for the many-to-many relationship; the parent is a column of the type's sheet. */
  @Test
  void modelRoundTripsThroughAWorkbook() throws IOException {
    // Adds an application whose parent is Mail, so the written sheet has a filled parent column to
    // read back.
    ObjectExpression portal = data.model.create(data.type("Application"));
    data.type("Application").findPropertyByPersistentName("name").set(ElasticValue.one(portal), ElasticValue.one(ValueExpression.create("Portal")));
    data.type("Application").findRelationshipEndByPersistentName("parent").connect(data.model, ElasticValue.one(portal), ElasticValue.one(data.mail));

    Workbook workbook = writeAndReopen();
    // Row 2, column A of the type's sheet carries the type's descriptor text, checked before
    // reading.
    assertEquals("Application{IS}:SubstantialTypeExpression", workbook.getSheet("Information System (IS)").getRow(2).getCell(0).getStringCellValue());
    assertEquals("Host 1", workbook.getSheet("S-IS").getRow(XlsMappingUtil.CONTENT_BEGIN).getCell(0).getStringCellValue());
    new XlsModelMapper(data.metamodel, listener).read(workbook, model, masked::add);

    assertEquals("", texts());
    assertEquals(Collections.emptyList(), masked);
    RStructuredTypeExpression application = data.type("Application");
    // Looked up by the ids of data.model, which shows the ids survive the workbook.
    ObjectExpression mail = model.findByTypeAndId(application, data.mail.getId());
    ObjectExpression host = model.findByTypeAndId(data.type("Server"), data.host.getId());
    assertEquals("Mail", value(application, mail, "name"));
    assertEquals("planned", ((REnumerationLiteralExpression) value(application, mail, "status")).getPersistentName());
    assertEquals(new HashSet<>(Arrays.asList("a", "b")), new HashSet<>(ValueExpression.flatten(application.findPropertyByPersistentName("tags").apply(mail).getMany())));
    // compareTo is used because BigDecimal.equals also compares scale, and 1200.5 would then
    // differ from 1200.50.
    assertEquals(0, new BigDecimal("1200.5").compareTo((BigDecimal) value(data.type("Server"), host, "yearlyCosts")));
    assertEquals(ElasticValue.one(host), application.findRelationshipEndByPersistentName("runsOn").apply(mail));
    // The portal is found again by its id, and its parent end must lead back to Mail.
    assertEquals(ElasticValue.one(mail), application.findRelationshipEndByPersistentName("parent").apply(model.findByTypeAndId(application, portal.getId())));
  }

  /** The message named column B whatever the column of the element not found. */
  @Test
  void missingElementOfARelationshipSheetIsReportedAtItsCell() throws IOException {
    Workbook workbook = writeAndReopen();
    // Puts a name into the first content cell of column A that matches no element.
    workbook.getSheet("S-IS").getRow(XlsMappingUtil.CONTENT_BEGIN).getCell(0).setCellValue("Nope");
    new XlsModelMapper(data.metamodel, listener).read(workbook, model, masked::add);

    // The pattern allows exactly one message line, starting with the sheet name and the edited
    // cell's reference; texts() is the failure text.
    assertTrue(texts().matches("S-IS A-8: [^\\n]*\\n"), texts());
  }

  /** A row without an id was given the next id of the model, which a row read later holds (the server's id). */
  @Test
  void aNewRowGetsAnIdNoRowUses() throws IOException {
    Workbook workbook = writeAndReopen();
    // Fills only the name cell of the row below Mail's, so that row has no id.
    applicationCell(workbook, XlsMappingUtil.CONTENT_BEGIN + 1, "name[").setCellValue("NewApp");
    new XlsModelMapper(data.metamodel, listener).read(workbook, model, masked::add);

    assertEquals("", texts());
    Set<Object> names = new HashSet<>();
    // Names go into a set, so the check holds whatever order the applications come back in.
    for (ObjectExpression application : data.type("Application").apply(model)) {
      names.add(value(data.type("Application"), application, "name"));
    }
    assertEquals(new HashSet<>(Arrays.asList("Mail", "NewApp")), names);
    // The server must keep its own name, so the id given to the new row did not replace it.
    assertEquals("Host 1", value(data.type("Server"), model.findByTypeAndId(data.type("Server"), data.host.getId()), "name"));
  }

  /** A number typed into a column of several values made the reading throw. */
  @Test
  void aNumberInAColumnOfSeveralValuesIsReadAsText() throws IOException {
    Workbook workbook = writeAndReopen();
    // Writes a numeric cell, not a text cell, into the tags column.
    applicationCell(workbook, XlsMappingUtil.CONTENT_BEGIN, "tags[").setCellValue(5);
    new XlsModelMapper(data.metamodel, listener).read(workbook, model, masked::add);

    assertEquals("", texts());
    // The number must come back as the single text "5".
    assertEquals(Collections.singleton("5"), ValueExpression.flatten(data.type("Application").findPropertyByPersistentName("tags").apply(
        model.findByTypeAndId(data.type("Application"), data.mail.getId())).getMany()));
  }

  /** The cell of the application sheet's row in the column whose technical name begins with the prefix. */
  private static Cell applicationCell(Workbook workbook, int row, String technicalNamePrefix) {
    Sheet sheet = workbook.getSheet("Information System (IS)");
    // Scans the descriptor row and takes the first header cell whose text starts with the prefix,
    // e.g. "name[" for the name column. If no header matches, null is returned and the caller
    // fails when it sets the value.
    for (Cell technicalName : sheet.getRow(XlsMappingUtil.SHEET_CONTENT_DESCRIPTOR_ROW_1)) {
      if (technicalName.getStringCellValue().startsWith(technicalNamePrefix)) {
        return sheet.getRow(row).getCell(technicalName.getColumnIndex());
      }
    }
    return null;
  }

  /**
   * Adds a newline after each message, so no messages give "" and one message gives its text plus
   * a newline.
   */
  private String texts() {
    StringBuilder texts = new StringBuilder();
    for (Message message : messages) {
      texts.append(message.getMessage()).append('\n');
    }
    return texts.toString();
  }

  /**
   * Writes data.model, not the field model, then parses the bytes again with XSSFWorkbook, so the
   * tests see what a saved file would hold.
   */
  private Workbook writeAndReopen() throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new XlsModelMapper(data.metamodel, listener).write(data.model).write(out);
    return new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
  }

  /**
   * Reads a single-valued property through getOne(); it suits only properties that hold one value.
   */
  private static Object value(RStructuredTypeExpression type, ObjectExpression object, String property) {
    return type.findPropertyByPersistentName(property).apply(object).getOne().getValue();
  }
}
