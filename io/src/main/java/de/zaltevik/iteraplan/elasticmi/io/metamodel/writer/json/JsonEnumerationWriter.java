package de.zaltevik.iteraplan.elasticmi.io.metamodel.writer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.REnumerationLiteralExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNominalEnumerationExpression;

/**
 * Writes instances of {@link RNominalEnumerationExpression} into a {@link JsonArray}.
 */
class JsonEnumerationWriter {
  public static final String                    ENUMERATION_TYPE   = "EnumerationExpression";
  public static final String                    LITERALS_KEY       = "literals";

  private JsonEnumerationLiteralWriter          literalWriter      = new JsonEnumerationLiteralWriter();
  /**
   * Same fields as the literal converter: name, plural name and description, no abbreviation.
   */
  private JsonRNamedExpressionConverter         enumConverter     = JsonRNamedExpressionConverter.create(true, true, false, true);

  /**
   * Writes a new {@link JsonObject} for the specified enumeration instance
   * into the second parameter representing the enum container in the JSON file.
   * 
   * @param enumeration The enumeration to convert into JSON.
   * @param metamodelContainer The container to write into.
   */
  void write(final RNominalEnumerationExpression enumeration, final JsonArray metamodelContainer) {
    if (enumeration == null) {
      return;
    }
    final JsonObject jObject = enumConverter.convertToJson(enumeration, ENUMERATION_TYPE);
    // A fresh array per enumeration, so literal indices restart at 0 for each one.
    final JsonArray literals = new JsonArray();
    for (final REnumerationLiteralExpression literal : enumeration.getLiterals()) {
      literalWriter.write(literal, literals);
    }
    jObject.add(LITERALS_KEY, literals);
    metamodelContainer.add(jObject);
  }

  /**
   * Both the literal writer and the enumeration converter must get the flag, otherwise enumeration
   * and literal texts would be written in different shapes.
   */
  public void setIncludeAllLocales(boolean includeAllLocales) {
    literalWriter.setIncludeAllLocales(includeAllLocales);
    enumConverter.setIncludeAllLocalizations(includeAllLocales);
  }
}
