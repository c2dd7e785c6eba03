/*
 * Converts Price objects to and from JSON through LoganSquare on top of Jackson's streaming parser
 * and generator. parse checks that the current value is an object, then goes through its keys and
 * hands each value to parseField. parseField reads five string fields and two nullable Integer
 * cent amounts, and sends any other key to the PivotModel mapper. serialize writes each Price
 * field only when it is non-null, and then has the PivotModel mapper add its fields inside the
 * same object. A null field therefore comes back from a round trip as a missing key, which parses
 * back to null again.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Price$$JsonObjectMapper extends JsonMapper<Price> {
  private static final JsonMapper<io.getpivot.core.model.base.PivotModel> parentObjectMapper = LoganSquare.mapperFor(io.getpivot.core.model.base.PivotModel.class);

  @Override
  public Price parse(JsonParser jsonParser) throws IOException {
    Price instance = new Price();
    // A fresh parser has no current token, so it is moved onto the first one before the object
    // check.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value is skipped and gives null, not an empty Price.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each loop step reads a key, moves onto its value, lets parseField consume it, and skips any
    // object or array value that was not read.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Price instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("currency".equals(fieldName)) {
      // getValueAsString with a null default gives null for a JSON null or a non-scalar value.
      instance.mCurrency = jsonParser.getValueAsString((String) null);
    } else if ("currency_symbol".equals(fieldName)) {
      instance.mCurrencySymbol = jsonParser.getValueAsString((String) null);
    } else if ("current_price_format".equals(fieldName)) {
      instance.mCurrentFormattedPrice = jsonParser.getValueAsString((String) null);
    } else if ("note".equals(fieldName)) {
      instance.mNote = jsonParser.getValueAsString((String) null);
    } else if ("original_price_format".equals(fieldName)) {
      instance.mOriginalFormattedPrice = jsonParser.getValueAsString((String) null);
    } else if ("original_price_cents".equals(fieldName)) {
      // A JSON null keeps the cents as null so that a missing amount is not taken as zero; any
      // other value goes through getValueAsInt, which gives 0 for text it cannot convert. For
      // example, 1999 gives 1999 and null gives null.
      instance.mOriginalPriceCents = jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Integer.valueOf(jsonParser.getValueAsInt()) : null;
    } else if ("current_price_cents".equals(fieldName)) {
      // The current amount follows the same null rule as the original amount above.
      instance.mPriceCents = jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Integer.valueOf(jsonParser.getValueAsInt()) : null;
    } else {
      // Keys that are not Price fields are handed to the PivotModel mapper for the shared base
      // fields.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Price object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getCurrency() != null) {
      jsonGenerator.writeStringField("currency", object.getCurrency());
    }
    if (object.getCurrencySymbol() != null) {
      jsonGenerator.writeStringField("currency_symbol", object.getCurrencySymbol());
    }
    if (object.getCurrentFormattedPrice() != null) {
      jsonGenerator.writeStringField("current_price_format", object.getCurrentFormattedPrice());
    }
    if (object.getNote() != null) {
      jsonGenerator.writeStringField("note", object.getNote());
    }
    if (object.getOriginalFormattedPrice() != null) {
      jsonGenerator.writeStringField("original_price_format", object.getOriginalFormattedPrice());
    }
    if (object.getOriginalPriceCents() != null) {
      // Cents are written as JSON numbers, and only when present; a null amount leaves the key
      // out.
      jsonGenerator.writeNumberField("original_price_cents", object.getOriginalPriceCents().intValue());
    }
    if (object.getPriceCents() != null) {
      jsonGenerator.writeNumberField("current_price_cents", object.getPriceCents().intValue());
    }

    // The parent's fields are written without their own braces, so they appear inside this Price
    // object.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
