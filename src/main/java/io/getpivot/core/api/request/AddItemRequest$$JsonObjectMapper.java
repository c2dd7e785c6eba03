/*
 * Reads and writes AddItemRequest as a JSON object for LoganSquare, with product_variant_id as its
 * only key.
 */
package io.getpivot.core.api.request;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class AddItemRequest$$JsonObjectMapper extends JsonMapper<AddItemRequest> {
  @Override
  public AddItemRequest parse(JsonParser jsonParser) throws IOException {
    AddItemRequest instance = new AddItemRequest();
    // A parser that has not started yet sits before any token, so step onto the first one.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level value that is not an object is skipped whole and gives null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested array or object the field handler left unread, so the next loop step
      // lands on a key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(AddItemRequest instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("product_variant_id".equals(fieldName)) {
      instance.productVariantId = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(AddItemRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null id is left out rather than written as JSON null.
    if (object.productVariantId != null) {
      jsonGenerator.writeStringField("product_variant_id", object.productVariantId);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
