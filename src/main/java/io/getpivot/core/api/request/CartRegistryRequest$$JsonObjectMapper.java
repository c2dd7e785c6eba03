/*
 * Turns CartRegistryRequest into a JSON object holding quantity and registry_item_id, and parses
 * such an object back for LoganSquare.
 */
package io.getpivot.core.api.request;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CartRegistryRequest$$JsonObjectMapper extends JsonMapper<CartRegistryRequest> {
  @Override
  public CartRegistryRequest parse(JsonParser jsonParser) throws IOException {
    CartRegistryRequest instance = new CartRegistryRequest();
    // A parser that has not been advanced has no current token yet.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object is skipped and gives null instead of an empty request.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Keeps the loop aligned on keys when a value is a nested object or array.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CartRegistryRequest instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("quantity".equals(fieldName)) {
      instance.quantity = jsonParser.getValueAsInt();
    } else if ("registry_item_id".equals(fieldName)) {
      instance.registryItemId = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(CartRegistryRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Quantity goes first and is always present; registry item r1 with quantity 3 becomes
    // {"quantity":3,"registry_item_id":"r1"}.
    jsonGenerator.writeNumberField("quantity", object.quantity);
    // A null id is simply not written.
    if (object.registryItemId != null) {
      jsonGenerator.writeStringField("registry_item_id", object.registryItemId);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
