package de.zaltevik.iteraplan.elasticmi.io.metamodel.writer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;

/**
 * Writes instances of {@link RFeatureExpression} into a {@link JsonArray}.
 */
class JsonFeatureWriter {
  public static final String      LOWER_BOUND_KEY = "mandatory";
  public static final String      UPPER_BOUND_KEY = "multiple";

  private JsonRNamedExpressionConverter propConverter = JsonRNamedExpressionConverter.create(true, true, false, true);
  /**
   * Relationship ends are written without description; other features include it. Neither writes
   * an abbreviation.
   */
  private JsonRNamedExpressionConverter relationshipEndConverter = JsonRNamedExpressionConverter.create(true, true, false, false);

  /**
   * Writes a new {@link JsonObject} for the specified feature instance
   * into the second parameter representing the feature container in the JSON file.
   * 
   * @param feature The feature to convert into JSON.
   * @param featureContainer The container to add features to.
   */
  void write(final RFeatureExpression<?, ?> feature, final JsonArray featureContainer) {
    if (feature == null) {
      return;
    }
    JsonRNamedExpressionConverter converter = resolveConverter(feature);
    // The type field holds the persistent name of the feature's value type rather than a fixed
    // identifier.
    final JsonObject jObject = converter.convertToJson(feature, feature.getType().getPersistentName());
    // Bounds are reduced to two flags: lower 0 and upper 1 give mandatory false and multiple
    // false; lower 1 and upper 5 give true and true.
    jObject.add(LOWER_BOUND_KEY, converter.wrapPrimitive(feature.getLowerBound() > 0));
    jObject.add(UPPER_BOUND_KEY, converter.wrapPrimitive(feature.getUpperBound() > 1));
    featureContainer.add(jObject);
  }

  private JsonRNamedExpressionConverter resolveConverter(final RFeatureExpression<?, ?> feature) {
    JsonRNamedExpressionConverter converter = propConverter;
    if (feature instanceof RRelationshipEndExpression) {
      converter = relationshipEndConverter;
    }
    return converter;
  }
  
  /**
   * Both converters need the flag, since either may be picked per feature.
   */
  public void setIncludeAllLocales(boolean includeAllLocales) {
    propConverter.setIncludeAllLocalizations(includeAllLocales);
    relationshipEndConverter.setIncludeAllLocalizations(includeAllLocales);
  }
}
