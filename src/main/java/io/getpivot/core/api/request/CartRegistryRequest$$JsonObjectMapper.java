package io.getpivot.core.api.request;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Non-object input parses to null. Keys other than quantity and registry_item_id are ignored.
 */
public final class CartRegistryRequest$$JsonObjectMapper extends JsonMapper<CartRegistryRequest> {
  @Override
  public CartRegistryRequest parse(JsonParser jsonParser) throws IOException {
    // Absent keys leave quantity 0 and the id null.
    CartRegistryRequest instance = new CartRegistryRequest();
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
  public void parseField(CartRegistryRequest instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("quantity".equals(fieldName)) {
      instance.quantity = jsonParser.m();
    } else if ("registry_item_id".equals(fieldName)) {
      instance.registryItemId = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(CartRegistryRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // quantity goes out even when 0, while a null registry_item_id is left out.
    jsonGenerator.a("quantity", object.quantity);
    if (object.registryItemId != null) {
      jsonGenerator.a("registry_item_id", object.registryItemId);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
