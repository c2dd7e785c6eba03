/*
 * Converts CartItem.Links to and from JSON, using the same key-by-key parse loop and null-skipping
 * write as the other mappers in this package. Links has no parent mapper, so keys other than its
 * two URLs are ignored and skipped.
 */
package io.getpivot.core.model.cart;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CartItem$Links$$JsonObjectMapper extends JsonMapper<CartItem.Links> {
  @Override
  public CartItem.Links parse(JsonParser jsonParser) throws IOException {
    CartItem.Links instance = null;
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
      instance = new CartItem.Links();
      // parseField reads nothing for an unknown key, so skipChildren steps over any nested value
      // under that key.
      while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
    String fieldName = jsonParser.getCurrentName();
    jsonParser.nextToken();
    parseField(instance, fieldName, jsonParser);
    jsonParser.skipChildren();
      }
    } else {
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CartItem.Links instance, String fieldName, JsonParser jsonParser) throws IOException {
    // A key that matches no branch falls through untouched, and the skip in parse steps past its
    // value.
    if ("product_url".equals(fieldName)) {
      instance.mProductUrl = jsonParser.getValueAsString((String) null);
    } else if ("registry_url".equals(fieldName)) {
      instance.mRegistryUrl = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(CartItem.Links object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // CartItem's mapper passes true here because it nests this object under its own "links" key.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getProductUrl() != null) {
      jsonGenerator.writeStringField("product_url", object.getProductUrl());
    }
    if (object.getRegistryUrl() != null) {
      jsonGenerator.writeStringField("registry_url", object.getRegistryUrl());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
