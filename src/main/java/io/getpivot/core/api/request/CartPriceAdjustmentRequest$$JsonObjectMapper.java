/*
 * LoganSquare mapper that turns CartPriceAdjustmentRequest into a JSON object with one promo_code
 * key, and back.
 */
package io.getpivot.core.api.request;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CartPriceAdjustmentRequest$$JsonObjectMapper extends JsonMapper<CartPriceAdjustmentRequest> {
  @Override
  public CartPriceAdjustmentRequest parse(JsonParser jsonParser) throws IOException {
    CartPriceAdjustmentRequest instance = new CartPriceAdjustmentRequest();
    // Moves onto the first token when parsing starts from a fresh parser.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything but an object, such as null or an array, is skipped and yields null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Leaves the parser on the end of the current value, so nested values under unknown keys are
      // passed over.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CartPriceAdjustmentRequest instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys other than promo_code are ignored.
    if ("promo_code".equals(fieldName)) {
      instance.promoCode = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(CartPriceAdjustmentRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // With no code set, the object is written empty, as {}.
    if (object.promoCode != null) {
      jsonGenerator.writeStringField("promo_code", object.promoCode);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
