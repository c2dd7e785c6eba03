/*
 * Converts Image objects to and from JSON through the LoganSquare streaming API. parse walks the
 * fields of one JSON object and hands each name to parseField. parseField fills primary_color and
 * styles itself and passes every other key to the PivotModel mapper. serialize writes the same two
 * keys and then lets the PivotModel mapper add its fields inside the same open object. Nested
 * styles go through the Styles mapper in both directions.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * JsonObjectMapper implementation using LoganSquare 
 */
public final class Image$$JsonObjectMapper extends JsonMapper<Image> {
  /**
   * Mapper for the PivotModel base class; it handles every field Image inherits, both when parsing
   * and when serializing.
   */
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
  private static final JsonMapper<Styles> IO_GETPIVOT_CORE_MODEL_BASE_STYLES__JSONOBJECTMAPPER = LoganSquare.mapperFor(Styles.class);

  @Override
  public Image parse(JsonParser jsonParser) throws IOException {
    Image instance = new Image();
    // A fresh parser has no current token yet, so it is advanced once and the START_OBJECT check
    // below sees the first real token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, such as JSON null or an array, gives null; skipChildren
    // first moves past any nested content it holds.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If parseField left a nested object or array unread (an unknown key, for example), this
      // skips to its end so the next nextToken lands on the following field name; for a scalar it
      // does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Image instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("primary_color".equals(fieldName)) {
      // When the token has no string value, such as JSON null, the default null is stored.
      instance.mPrimaryColor = jsonParser.getValueAsString((String) null);
    } else if ("styles".equals(fieldName)) {
      instance.mStyles = IO_GETPIVOT_CORE_MODEL_BASE_STYLES__JSONOBJECTMAPPER.parse(jsonParser);
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Image object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // A null color is left out of the output instead of being written as JSON null.
    if (object.mPrimaryColor != null) {
      jsonGenerator.writeStringField("primary_color", object.mPrimaryColor);
    }

    if (object.getStyles() != null) {
      jsonGenerator.writeFieldName("styles");
      IO_GETPIVOT_CORE_MODEL_BASE_STYLES__JSONOBJECTMAPPER.serialize(object.getStyles(), jsonGenerator, true);
    }

    // false makes the parent mapper write its fields into this already open object rather than
    // start a nested one.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
