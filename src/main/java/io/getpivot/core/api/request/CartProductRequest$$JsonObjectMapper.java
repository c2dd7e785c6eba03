package io.getpivot.core.api.request;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Non-object input parses to null, and keys other than product_id and quantity are ignored.
 */
public final class CartProductRequest$$JsonObjectMapper extends JsonMapper<CartProductRequest> {
  @Override
  public CartProductRequest parse(JsonParser jsonParser) throws IOException {
    // A missing quantity leaves 0, and a missing product_id leaves null.
    CartProductRequest instance = new CartProductRequest();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    if (jsonParser.c() != JsonToken.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    while (jsonParser.a() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(CartProductRequest instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("product_id".equals(fieldName)) {
      instance.productId = jsonParser.a((String) null);
    } else if ("quantity".equals(fieldName)) {
      instance.quantity = jsonParser.m();
    }
  }

  @Override
  public void serialize(CartProductRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    if (object.productId != null) {
      jsonGenerator.a("product_id", object.productId);
    }
    // quantity is written even when 0, while a null product_id is omitted.
    jsonGenerator.a("quantity", object.quantity);
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
