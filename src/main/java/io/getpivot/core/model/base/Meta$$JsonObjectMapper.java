/*
 * Maps the pagination Meta to and from JSON. parse iterates over the fields of one object and
 * calls parseField for each. parseField fills next_page_href and the four integer counters and
 * passes any other key to the PivotModel mapper. serialize always writes the four numbers, writes
 * next_page_href only when it is non-null, and then lets the PivotModel mapper add the inherited
 * fields inside the same object.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * JsonObjectMapper implementation using LoganSquare 
 */
public final class Meta$$JsonObjectMapper extends JsonMapper<Meta> {
  /**
   * Mapper for the PivotModel base class; it handles the fields Meta inherits.
   */
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);

  @Override
  public Meta parse(JsonParser jsonParser) throws IOException {
    Meta instance = new Meta();
    // A fresh parser has no current token, so it is advanced once before the object check.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object gives null instead of a Meta.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // This passes over nested content left unread by parseField, keeping the loop on field
      // names.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Meta instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("next_page_href".equals(fieldName)) {
      instance.mNextPageHref = jsonParser.getValueAsString((String) null);
    } else if ("per_page".equals(fieldName)) {
      // getValueAsInt gives 0 for values that cannot be read as an int, such as JSON null or
      // non-numeric text; the same applies to the counters below.
      instance.mPerPage = jsonParser.getValueAsInt();
    } else if ("product_page".equals(fieldName)) {
      instance.mProductPage = jsonParser.getValueAsInt();
    } else if ("total".equals(fieldName)) {
      instance.mTotal = jsonParser.getValueAsInt();
    } else if ("total_pages".equals(fieldName)) {
      instance.mTotalPages = jsonParser.getValueAsInt();
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Meta object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.getNextPageHref() != null) {
      jsonGenerator.writeStringField("next_page_href", object.getNextPageHref());
    }

    // The ints are written even when they are 0, unlike the href, which is skipped when null.
    jsonGenerator.writeNumberField("per_page", object.getPerPage());
    jsonGenerator.writeNumberField("product_page", object.getProductPage());
    jsonGenerator.writeNumberField("total", object.getTotal());
    jsonGenerator.writeNumberField("total_pages", object.getTotalPages());
    // false keeps the parent mapper inside this object instead of opening a second one.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
