package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * JsonObjectMapper implementation using LoganSquare 
 */
public final class Library$$JsonObjectMapper extends JsonMapper<Library> {
  @Override
  public Library parse(JsonParser jsonParser) throws IOException {
    Library instance = new Library();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Non-object input yields null instead of an empty Library.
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
  public void parseField(Library instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Names other than these four are ignored, since Library has no parent mapper to pass them to.
    if ("author".equals(fieldName)) {
      instance.author = jsonParser.a((String) null);
    } else if ("description".equals(fieldName)) {
      instance.description = jsonParser.a((String) null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.a((String) null);
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(Library object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // Only non-null fields are written, so a field absent on parse stays absent after serializing
    // again.
    if (object.getAuthor() != null) {
      jsonGenerator.a("author", object.getAuthor());
    }
    if (object.getDescription() != null) {
      jsonGenerator.a("description", object.getDescription());
    }
    if (object.getName() != null) {
      jsonGenerator.a("name", object.getName());
    }
    if (object.getUrl() != null) {
      jsonGenerator.a("url", object.getUrl());
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
