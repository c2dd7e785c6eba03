/*
 * Maps CartProductRequest to and from a JSON object with product_id and quantity for LoganSquare.
 * Unknown keys are ignored, and a top-level value that is not an object parses to null.
 */
package io.getpivot.core.api.request;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CartProductRequest$$JsonObjectMapper extends JsonMapper<CartProductRequest> {
  @Override
  public CartProductRequest parse(JsonParser jsonParser) throws IOException {
    CartProductRequest instance = new CartProductRequest();
    // Advance onto the first token when the parser has not started.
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
      // Passes over any nested value that a key held but parseField did not read.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CartProductRequest instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("product_id".equals(fieldName)) {
      instance.productId = jsonParser.getValueAsString(null);
    } else if ("quantity".equals(fieldName)) {
      // A value Jackson cannot read as an int gives 0, the same as a missing key.
      instance.quantity = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(CartProductRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.productId != null) {
      jsonGenerator.writeStringField("product_id", object.productId);
    }
    // Quantity is always written because an int cannot be absent; for example, product p1 with
    // quantity 2 gives {"product_id":"p1","quantity":2}.
    jsonGenerator.writeNumberField("quantity", object.quantity);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
