/*
 * Reads and writes the six base model fields with Jackson's streaming API. parse builds a bare
 * PivotModel one field at a time through parseField.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Maps the base fields. The subclass mappers call parseField for names they do not handle and
 * serialize with writeStartAndEnd false to add these fields to their own object.
 */
public final class PivotModel$$JsonObjectMapper extends JsonMapper<PivotModel> {
  @Override
  public PivotModel parse(JsonParser jsonParser) throws IOException {
    PivotModel instance = new PivotModel();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input, JSON null included, yields null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Passes over a nested object or array that parseField did not read.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PivotModel instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Names other than these six are ignored. That includes names subclass mappers pass on, so
    // unknown JSON fields are dropped.
    if ("complete".equals(fieldName)) {
      // A JSON null gives false, and a field left out keeps the default false.
      instance.mComplete = jsonParser.getValueAsBoolean();
    } else if ("created_at".equals(fieldName)) {
      // JSON null gives null; a number or boolean value is taken as its text.
      instance.mCreatedAt = jsonParser.getValueAsString((String) null);
    } else if ("href".equals(fieldName)) {
      instance.mHref = jsonParser.getValueAsString((String) null);
    } else if ("id".equals(fieldName)) {
      instance.mId = jsonParser.getValueAsString((String) null);
    } else if ("type".equals(fieldName)) {
      instance.mType = jsonParser.getValueAsString((String) null);
    } else if ("updated_at".equals(fieldName)) {
      instance.mUpdatedAt = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(PivotModel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // complete is always written, false included. String fields are written only when non-null, so
    // a null is left out rather than written as JSON null.
    jsonGenerator.writeBooleanField("complete", object.isComplete());
    if (object.mCreatedAt != null) {
      jsonGenerator.writeStringField("created_at", object.mCreatedAt);
    }
    if (object.getHref() != null) {
      jsonGenerator.writeStringField("href", object.getHref());
    }
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    if (object.getType() != null) {
      jsonGenerator.writeStringField("type", object.getType());
    }
    if (object.mUpdatedAt != null) {
      jsonGenerator.writeStringField("updated_at", object.mUpdatedAt);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
