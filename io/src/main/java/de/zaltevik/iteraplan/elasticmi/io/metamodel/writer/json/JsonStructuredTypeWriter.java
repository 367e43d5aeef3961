package de.zaltevik.iteraplan.elasticmi.io.metamodel.writer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;

/**
 * Writes instances of {@link RStructuredTypeExpression} into a {@link JsonArray}.
 */
class JsonStructuredTypeWriter {
  protected static final String                 SORTAL_TYPE_IDENTIFIER       = "SubstantialTypeExpression";
  protected static final String                 RELATIONSHIP_TYPE_IDENTIFIER = "RelationshipTypeExpression";
  protected static final String                 FEATURES_KEY                 = "features";

  private final JsonFeatureWriter               featureWriter = new JsonFeatureWriter();

  /**
   * Unlike the other writers, types are written with all four localized fields, abbreviation
   * included.
   */
  private JsonRNamedExpressionConverter               typeConverter = JsonRNamedExpressionConverter.create(true, true, true, true);

  /**
   * Writes a new {@link JsonObject} for the specified structured type instance
   * into the second parameter representing the structured type container in the JSON file.
   * 
   * @param type The structured type to convert into JSON.
   * @param metamodelContainer The container to write into.
   */
  void write(final RStructuredTypeExpression type, final JsonArray metamodelContainer) {
    if (type == null) {
      return;
    }
    final JsonObject jObject = getObjectFor(type);
    // A fresh features array per type; null features are skipped by the feature writer.
    final JsonArray features = new JsonArray();
    for (final RFeatureExpression<?, ?> feature : type.getAllFeatures()) {
      featureWriter.write(feature, features);
    }
    jObject.add(FEATURES_KEY, features);
    metamodelContainer.add(jObject);
  }

  private JsonObject getObjectFor(final RStructuredTypeExpression type) {
    // Only RELATIONSHIP maps to the relationship identifier; every other original type is written
    // as a substantial type.
    if (type.getOriginalWType().equals(RStructuredTypeExpression.OriginalWType.RELATIONSHIP)) {
      return typeConverter.convertToJson(type, RELATIONSHIP_TYPE_IDENTIFIER);
    }
    return typeConverter.convertToJson(type, SORTAL_TYPE_IDENTIFIER);
  }

  /**
   * Forwarded to the feature writer too, so features and their owning type use the same
   * localization shape.
   */
  public void setIncludeAllLocales(boolean includeAllLocales) {
    featureWriter.setIncludeAllLocales(includeAllLocales);
    typeConverter.setIncludeAllLocalizations(includeAllLocales);
  }
}
