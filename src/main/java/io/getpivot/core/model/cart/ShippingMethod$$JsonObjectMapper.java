/*
 * Reads and writes ShippingMethod as JSON with Jackson's streaming API. parseField takes name,
 * description and price, reading price as a nested object through the Price mapper, and passes
 * other names to the PivotModel mapper. serialize writes those three fields and then the base
 * fields into the same object.
 */
package io.getpivot.core.model.cart;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.getpivot.core.model.base.PivotModel;
import io.getpivot.core.model.base.Price;

import java.io.IOException;

public final class ShippingMethod$$JsonObjectMapper extends JsonMapper<ShippingMethod> {
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
  private static final JsonMapper<Price> IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Price.class);

  @Override
  public ShippingMethod parse(JsonParser jsonParser) throws IOException {
    ShippingMethod instance = new ShippingMethod();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input gives null instead of a ShippingMethod.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Passes over any nested value parseField left unread, such as an object under an unknown
      // name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ShippingMethod instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("description".equals(fieldName)) {
      instance.mDescription = jsonParser.getValueAsString((String) null);
    } else if ("name".equals(fieldName)) {
      instance.mName = jsonParser.getValueAsString((String) null);
    } else if ("price".equals(fieldName)) {
      // The parser stands on the value's first token here, which the Price mapper takes as the
      // start of what it reads.
      instance.mPrice = IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.parse(jsonParser);
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(ShippingMethod object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getDescription() != null) {
      jsonGenerator.writeStringField("description", object.getDescription());
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    // A null price leaves the field out. Otherwise the price is written as a nested object with
    // its own braces.
    if (object.getPrice() != null) {
      jsonGenerator.writeFieldName("price");
      IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.serialize(object.getPrice(), jsonGenerator, true);
    }
    // Base fields follow the own fields, inside the same object.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
