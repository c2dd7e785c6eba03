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
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Non-object input yields null instead of an empty License.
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
  public void parseField(License instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Only name and rawResourceName map to JSON; other names are ignored, and the cached text is
    // never parsed.
    if ("name".equals(fieldName)) {
      instance.name = jsonParser.a((String) null);
    } else if ("rawResourceName".equals(fieldName)) {
      instance.rawResourceName = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(License object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    if (object.getName() != null) {
      jsonGenerator.a("name", object.getName());
    }
    // The loaded text is not serialized; a License read back must call loadText again.
    if (object.rawResourceName != null) {
      jsonGenerator.a("rawResourceName", object.rawResourceName);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
