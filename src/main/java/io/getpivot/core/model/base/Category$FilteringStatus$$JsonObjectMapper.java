/*
 * Reads and writes the filtering status object with its two keys, "filtered" and "options_url".
 * parse walks the keys of one JSON object and passes each value to parseField. serialize writes
 * both keys back, wrapping them in start and end markers only when asked.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Class for serializing/parsing Category.FilteringStatus objects
 */
public final class Category$FilteringStatus$$JsonObjectMapper extends JsonMapper<Category.FilteringStatus> {

  @Override
  public Category.FilteringStatus parse(JsonParser jsonParser) throws IOException {
    Category.FilteringStatus instance = new Category.FilteringStatus();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Consumes whatever value parseField left unread, including one under a key it does not
      // know, which this mapper drops without error.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Category.FilteringStatus instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("filtered".equals(fieldName)) {
      // Jackson coerces the value: "true" or a nonzero number reads as true, and values it cannot
      // convert read as false.
      instance.mFiltered = jsonParser.getValueAsBoolean();
    } else if ("options_url".equals(fieldName)) {
      instance.mOptionsUrl = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(Category.FilteringStatus object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // "filtered" is always written, even when false, while options_url is omitted when null.
    jsonGenerator.writeBooleanField("filtered", object.isFiltered());
    if (object.getOptionsUrl() != null) {
      jsonGenerator.writeStringField("options_url", object.getOptionsUrl());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
