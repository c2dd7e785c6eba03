/*
 * Converts an UpdateItemRequest to and from a JSON object that holds a single desired_quantity
 * number. parse reads the object key by key, parseField stores that one key, and serialize writes
 * it back.
 */
package io.getpivot.core.api.request;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class UpdateItemRequest$$JsonObjectMapper extends JsonMapper<io.getpivot.core.api.request.UpdateItemRequest> {
  @Override
  public io.getpivot.core.api.request.UpdateItemRequest parse(JsonParser jsonParser) throws IOException {
    // Built with the no-argument constructor, so a missing desired_quantity key leaves the
    // quantity at 0.
    io.getpivot.core.api.request.UpdateItemRequest instance = new io.getpivot.core.api.request.UpdateItemRequest();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(io.getpivot.core.api.request.UpdateItemRequest instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("desired_quantity".equals(fieldName)) {
      // getValueAsInt() falls back to 0 when the value can't be read as an int, so JSON null gives
      // 0. A numeric string such as "5" gives 5.
      instance.desiredQuantity = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(io.getpivot.core.api.request.UpdateItemRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // An int is never null, so the key is written on every call, including when the value is 0.
    jsonGenerator.writeNumberField("desired_quantity", object.desiredQuantity);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
