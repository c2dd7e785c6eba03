/*
 * Converts Sort objects to and from JSON with LoganSquare's Jackson streaming API. It handles the
 * three string keys itself and passes every other key to the PivotModel mapper. parse walks the
 * object one field at a time and calls parseField for each field. serialize writes the non-null
 * strings, then has the parent mapper append its fields inside the same JSON object.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Sort$$JsonObjectMapper extends JsonMapper<Sort> {
  /**
   * Mapper for the superclass, fetched once; both parseField and serialize delegate to it, so
   * inherited fields are read and written without being listed here.
   */
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);

  @Override
  public Sort parse(JsonParser jsonParser) throws IOException {
    Sort instance = new Sort();
    // A fresh parser has no current token yet, so it is advanced once; a parser already on a
    // value, as after the field-name step in a containing mapper's loop, is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, such as null, a string or an array, is skipped whole and
    // yields null rather than an empty Sort.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a FIELD_NAME token: read the name, step onto its value, and let
    // parseField consume it. skipChildren then discards a nested object or array that no handler
    // read, so the next pass lands on a name; on a scalar it does nothing.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Sort instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("direction".equals(fieldName)) {
      // A JSON null gives the null default here; numbers and booleans come back as their text.
      instance.mDirection = jsonParser.getValueAsString((String) null);
      return;
    }
    if ("label".equals(fieldName)) {
      instance.mLabel = jsonParser.getValueAsString((String) null);
      return;
    }
    if ("sort".equals(fieldName)) {
      instance.mSort = jsonParser.getValueAsString((String) null);
      return;
    }
    // Keys not matched above go to the PivotModel mapper.
    parentObjectMapper.parseField(instance, fieldName, jsonParser);
  }

  @Override
  public void serialize(Sort object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // writeStartAndEnd is false when the caller has already opened the object, as this method does
    // for the parent mapper below, so fields from both levels end up in one JSON object.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null fields are left out rather than written as JSON null, so after a round trip an absent
    // key and an explicit null read back the same.
    if (object.getDirection() != null) {
      jsonGenerator.writeStringField("direction", object.getDirection());
    }
    if (object.getLabel() != null) {
      jsonGenerator.writeStringField("label", object.getLabel());
    }
    if (object.getSort() != null) {
      jsonGenerator.writeStringField("sort", object.getSort());
    }
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
