package de.zaltevik.iteraplan.elasticmi.io.metamodel.writer.json;

import com.google.gson.JsonArray;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNominalEnumerationExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;

/**
 * Writes instances of {@link RMetamodel} into a {@link JsonArray}.
 */
public class JsonMetamodelWriter {
  private final JsonEnumerationWriter     enumWriter = new JsonEnumerationWriter();
  private final JsonStructuredTypeWriter  typeWriter = new JsonStructuredTypeWriter();

  /**
   * Writes the {@link RMetamodel} to a {@link JsonArray}.
   * 
   * @param metamodel The metamodel to convert to JSON.
   * @return A {@link JsonArray} representing the specified {@link RMetamodel}.
   */
  public JsonArray write(RMetamodel metamodel) {
    // Enumerations and structured types share one flat array; enumerations come first, and each
    // entry carries its kind in the type field.
    JsonArray typeContainer = new JsonArray();
    for (RNominalEnumerationExpression enumeration : metamodel.getEnumerationTypes()) {
      enumWriter.write(enumeration, typeContainer);
    }
    for (RStructuredTypeExpression type : metamodel.getStructuredTypes()) {
      typeWriter.write(type, typeContainer);
    }
    return typeContainer;
  }

  /**
   * Forwarded to both writers so every entry in the array uses the same localization shape.
   */
  public void setIncludeAllLocales(boolean includeAllLocales) {
    enumWriter.setIncludeAllLocales(includeAllLocales);
    typeWriter.setIncludeAllLocales(includeAllLocales);
  }
}
