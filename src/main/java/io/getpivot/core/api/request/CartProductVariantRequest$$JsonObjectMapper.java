package io.getpivot.core.api.request;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Non-object input parses to null. Keys other than product_id, quantity and selected_variant_id
 * are ignored.
 */
public final class CartProductVariantRequest$$JsonObjectMapper extends JsonMapper<CartProductVariantRequest> {
  @Override
  public CartProductVariantRequest parse(JsonParser jsonParser) throws IOException {
    // Absent fields keep their defaults: null ids and quantity 0.
    CartProductVariantRequest instance = new CartProductVariantRequest();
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
  public void parseField(CartProductVariantRequest instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("product_id".equals(fieldName)) {
      instance.productId = jsonParser.a((String) null);
    } else if ("quantity".equals(fieldName)) {
      instance.quantity = jsonParser.m();
    } else if ("selected_variant_id".equals(fieldName)) {
      instance.selectedVariantId = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(CartProductVariantRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    if (object.productId != null) {
      jsonGenerator.a("product_id", object.productId);
    }
    // quantity is always written, while each id is written only when non-null. Keys go out in
    // alphabetical order.
    jsonGenerator.a("quantity", object.quantity);
    if (object.selectedVariantId != null) {
      jsonGenerator.a("selected_variant_id", object.selectedVariantId);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
