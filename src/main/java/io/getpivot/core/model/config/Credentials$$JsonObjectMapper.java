/*
 * Reads and writes Credentials, a username and password pair, as a flat JSON object with Jackson's
 * streaming API. There are no base fields, so there is no parent mapper.
 */
package io.getpivot.core.model.config;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Credentials$$JsonObjectMapper extends JsonMapper<Credentials> {

  @Override
  public Credentials parse(JsonParser jsonParser) throws IOException {
    Credentials instance = new Credentials();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input, JSON null included, gives null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested value under a name parseField ignores.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Credentials instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Only password and username are kept; every other name is dropped.
    if ("password".equals(fieldName)) {
      instance.mPassword = jsonParser.getValueAsString((String) null);
    } else if ("username".equals(fieldName)) {
      instance.mUsername = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(Credentials object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Each field is written only when non-null, password first.
    if (object.getPassword() != null) {
      jsonGenerator.writeStringField("password", object.getPassword());
    }
    if (object.getUsername() != null) {
      jsonGenerator.writeStringField("username", object.getUsername());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
