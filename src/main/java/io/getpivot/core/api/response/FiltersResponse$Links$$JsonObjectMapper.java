/*
 * Converts the category links object to and from JSON; its only key is base_url. parse walks the
 * object's keys and passes each one to parseField, which keeps base_url and ignores the rest.
 * serialize writes base_url only when it is not null, so a Links without one becomes {}.
 */
package io.getpivot.core.api.response;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class FiltersResponse$Links$$JsonObjectMapper extends JsonMapper<io.getpivot.core.api.response.FiltersResponse.Links> {
  @Override
  public io.getpivot.core.api.response.FiltersResponse.Links parse(JsonParser jsonParser) throws IOException {
    io.getpivot.core.api.response.FiltersResponse.Links instance = new io.getpivot.core.api.response.FiltersResponse.Links();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // Also taken when "category" is JSON null, which leaves the response's links null.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(io.getpivot.core.api.response.FiltersResponse.Links instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("base_url".equals(fieldName)) {
      // getValueAsString(null) returns the text of a scalar value, and null for JSON null, objects
      // or arrays.
      instance.mCategoryBaseUrl = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(io.getpivot.core.api.response.FiltersResponse.Links object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getCategoryBaseUrl() != null) {
      jsonGenerator.writeStringField("base_url", object.getCategoryBaseUrl());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
