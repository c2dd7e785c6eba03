/*
 * Converts CartProductVariantRequest between its fields and a JSON object with product_id,
 * quantity and selected_variant_id, for LoganSquare. Parsing skips nested values it does not read
 * and returns null for input that is not an object.
 */
package io.getpivot.core.api.request;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CartProductVariantRequest$$JsonObjectMapper extends JsonMapper<CartProductVariantRequest> {
  @Override
  public CartProductVariantRequest parse(JsonParser jsonParser) throws IOException {
    CartProductVariantRequest instance = new CartProductVariantRequest();
    // Step onto the first token when parsing begins on a fresh parser.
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
  public void parseField(CartProductVariantRequest instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Matched keys fill the fields, and any other key is dropped.
    if ("product_id".equals(fieldName)) {
      instance.productId = jsonParser.getValueAsString(null);
    } else if ("quantity".equals(fieldName)) {
      instance.quantity = jsonParser.getValueAsInt();
    } else if ("selected_variant_id".equals(fieldName)) {
      instance.selectedVariantId = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(CartProductVariantRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.productId != null) {
      jsonGenerator.writeStringField("product_id", object.productId);
    }
    // Quantity is written every time, while each id is written only when set.
    jsonGenerator.writeNumberField("quantity", object.quantity);
    // So the quantity-only constructor with 3 serializes to just {"quantity":3}, and adding ids p1
    // and v2 gives {"product_id":"p1","quantity":3,"selected_variant_id":"v2"}.
    if (object.selectedVariantId != null) {
      jsonGenerator.writeStringField("selected_variant_id", object.selectedVariantId);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
