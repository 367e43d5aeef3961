package de.zaltevik.iteraplan.elasticmi.io.metamodel.writer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.REnumerationLiteralExpression;

import java.awt.Color;

/**
 * Writes instances of {@link REnumerationLiteralExpression} into a {@link JsonArray}.
 */
class JsonEnumerationLiteralWriter {
  static final String                     COLOR_KEY      = "color";
  static final String                     INDEX_KEY      = "index";

  /**
   * Writes name, plural name and description, but no abbreviation.
   */
  private JsonRNamedExpressionConverter   literalConverter = JsonRNamedExpressionConverter.create(true, true, false, true);

  /**
   * Writes a new {@link JsonObject} for the specified literal instance
   * into the second parameter representing the literal container in the JSON file.
   * 
   * @param literal The literal to convert into JSON.
   * @param literalsContainer The container to write into.
   */
  void write(final REnumerationLiteralExpression literal, final JsonArray literalsContainer) {
    if (literal == null) {
      return;
    }
    final JsonObject jObject = literalConverter.convertToJson(literal, null);
    jObject.add(COLOR_KEY, literalConverter.wrapPrimitive(serialize(literal.getDefaultColor())));
    // The index is the container size before the add, so it equals the literal's position in the
    // array: the first literal gets 0. Skipped null literals leave no gaps.
    jObject.add(INDEX_KEY, literalConverter.wrapPrimitive(literalsContainer.size()));
    literalsContainer.add(jObject);
  }

  String serialize(final Color color) {
    if (color == null) {
      return null;
    }
    // Alpha is dropped; red 255, green 128, blue 0 gives "rgb(255,128,0)".
    return String.format("rgb(%d,%d,%d)", color.getRed(), color.getGreen(), color.getBlue());
  }

  public void setIncludeAllLocales(boolean includeAllLocales) {
    literalConverter.setIncludeAllLocalizations(includeAllLocales);
  }
}
