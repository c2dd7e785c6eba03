package io.getpivot.core.api.request;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Maps product_variant_id only, and other keys are ignored. A fresh instance leaves the id null
 * when the key is absent.
 */
public final class AddItemRequest$$JsonObjectMapper extends JsonMapper<AddItemRequest> {
  @Override
  public AddItemRequest parse(JsonParser jsonParser) throws IOException {
    AddItemRequest instance = new AddItemRequest();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Anything other than a JSON object yields null instead of an instance.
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
  public void parseField(AddItemRequest instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("product_variant_id".equals(fieldName)) {
      instance.productVariantId = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(AddItemRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // A null id is left out of the output rather than written as null.
    if (object.productVariantId != null) {
      jsonGenerator.a("product_variant_id", object.productVariantId);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
