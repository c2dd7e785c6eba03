/*
 * Converts CartShippingOption to and from JSON. parse reads one object key by key and passes each
 * value to parseField. parseField fills address, key or name, and hands any other key to the
 * PivotModel mapper. serialize writes the three fields when they are non-null, then the PivotModel
 * fields into the same object. The Address value goes through its own mapper, found once when the
 * class loads.
 */
package io.getpivot.core.model.cart;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.getpivot.core.model.base.PivotModel;

import java.io.IOException;

public final class CartShippingOption$$JsonObjectMapper extends JsonMapper<CartShippingOption> {
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
  private static final JsonMapper<Address> IO_GETPIVOT_CORE_MODEL_CART_ADDRESS__JSONOBJECTMAPPER = LoganSquare.mapperFor(Address.class);

  @Override
  public CartShippingOption parse(JsonParser jsonParser) throws IOException {
    CartShippingOption instance = null;
    // Steps onto the first token when the parser has not been advanced yet.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
      instance = new CartShippingOption();
      while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
    String fieldName = jsonParser.getCurrentName();
    jsonParser.nextToken();
    parseField(instance, fieldName, jsonParser);
    // Skips whatever nested value parseField left unread, which keeps the loop aligned on field
    // names.
    jsonParser.skipChildren();
      }
    } else {
      // Input that is not an object returns null.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CartShippingOption instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("address".equals(fieldName)) {
      instance.mAddress = IO_GETPIVOT_CORE_MODEL_CART_ADDRESS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("key".equals(fieldName)) {
      instance.mKey = jsonParser.getValueAsString((String) null);
    } else if ("name".equals(fieldName)) {
      instance.mName = jsonParser.getValueAsString((String) null);
    } else {
      // Keys not listed above are offered to the PivotModel mapper.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(CartShippingOption object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAddress() != null) {
      jsonGenerator.writeFieldName("address");
      IO_GETPIVOT_CORE_MODEL_CART_ADDRESS__JSONOBJECTMAPPER.serialize(object.getAddress(), jsonGenerator, true);
    }
    if (object.getKey() != null) {
      jsonGenerator.writeStringField("key", object.getKey());
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    // false keeps the parent from opening its own object, so its fields join this one before the
    // closing brace.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
