/*
 * Maps License to and from JSON using the keys name and rawResourceName. parse loops over the
 * fields of one object and calls parseField, which fills the two known keys and ignores all
 * others. serialize writes each non-null value and adds the braces only when writeStartAndEnd is
 * true.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * JsonObjectMapper implementation using LoganSquare 
 */
public final class License$$JsonObjectMapper extends JsonMapper<License> {
  @Override
  public License parse(JsonParser jsonParser) throws IOException {
    License instance = new License();
    // A fresh parser has no current token, so it is advanced once before the object check.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, such as JSON null in the licenses array, gives null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // This skips nested content of ignored keys so the next nextToken reaches a field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(License instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString((String) null);
    } else if ("rawResourceName".equals(fieldName)) {
      // Keys other than these two are silently dropped.
      instance.rawResourceName = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(License object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    // Null values are omitted rather than written as JSON null.
    if (object.rawResourceName != null) {
      jsonGenerator.writeStringField("rawResourceName", object.rawResourceName);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
