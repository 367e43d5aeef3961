/*
 * Checks that JsonMetamodelWriter turns the IoTestData metamodel into a JSON array of type
 * objects, with each localised text written as an object keyed by language. Types and features are
 * found by their persistentName via find(). The English context is set inside the test and cleared
 * afterwards.
 */
package de.zaltevik.iteraplan.elasticmi.io.metamodel.writer.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zaltevik.iteraplan.elasticmi.ElasticMiContext;
import de.zaltevik.iteraplan.elasticmi.io.IoTestData;

import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class JsonMetamodelWriterTest {

  @AfterEach
  void tearDown() {
    ElasticMiContext.setCurrentContext(null);
  }

  /** Texts the metamodel lacks (here most descriptions) are written as null. */
  @Test
  void metamodelIsWrittenAsJson() {
    ElasticMiContext.setCurrentContext(new ElasticMiContext(Locale.ENGLISH));
    JsonMetamodelWriter writer = new JsonMetamodelWriter();
    // With all locales on, every localised text becomes an object keyed by language, which is why
    // the German name and the English abbreviation can both be read.
    writer.setIncludeAllLocales(true);
    JsonArray json = writer.write(new IoTestData().metamodel);

    // Relies on the status enumeration being the array's first element.
    JsonObject status = json.get(0).getAsJsonObject();
    assertEquals("EnumerationExpression", status.get("type").getAsString());
    // The literal at position 1 must also carry index 1.
    JsonObject live = status.getAsJsonArray("literals").get(1).getAsJsonObject();
    assertEquals("rgb(0,255,0)", live.get("color").getAsString());
    assertEquals(1, live.get("index").getAsInt());
    // The description key is present with a JSON null value, not left out.
    assertTrue(live.get("description").getAsJsonObject().get("en").isJsonNull());

    JsonObject application = find(json, "Application");
    assertEquals("SubstantialTypeExpression", application.get("type").getAsString());
    assertEquals("Information System", application.getAsJsonObject("name").get("de").getAsString());
    assertEquals("IS", application.getAsJsonObject("abbreviation").get("en").getAsString());
    JsonObject runsOn = find(application.getAsJsonArray("features"), "runsOn");
    assertEquals("Server", runsOn.get("type").getAsString());
    assertEquals(false, runsOn.get("mandatory").getAsBoolean());
    assertEquals(true, runsOn.get("multiple").getAsBoolean());
    // A decimal property is written with the type name "decimal".
    assertEquals("decimal", find(find(json, "Server").getAsJsonArray("features"), "yearlyCosts").get("type").getAsString());
  }

  /**
   * Linear search that returns the first element with a matching persistentName, and fails the
   * test with the name when none matches.
   */
  private static JsonObject find(JsonArray array, String persistentName) {
    for (JsonElement element : array) {
      if (persistentName.equals(element.getAsJsonObject().get("persistentName").getAsString())) {
        return element.getAsJsonObject();
      }
    }
    throw new AssertionError("no " + persistentName);
  }
}
