/*
 * Converts Config.Links to and from JSON, reading and writing only "register_url" and
 * "signin_url". parse follows the same token walk as the Config mapper. parseField ignores any
 * other key, and parse skips its value.
 */
package io.getpivot.core.model.config;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Config$Links$$JsonObjectMapper extends JsonMapper<Config.Links> {

  @Override
public Config.Links parse(JsonParser jsonParser) throws IOException {
    Config.Links instance = new Config.Links();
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
      // Skips an object or array value under an unknown key, so the loop resumes at the next field
      // name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
public void parseField(Config.Links instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("register_url".equals(fieldName)) {
      // getValueAsString(null) gives null for JSON null or an object, and the text form of a
      // number or boolean.
      instance.mRegisterUrl = jsonParser.getValueAsString((String) null);
    } else if ("signin_url".equals(fieldName)) {
      instance.mSigninUrl = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
public void serialize(Config.Links object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null links are left out, not written as JSON null.
    if (object.getRegisterUrl() != null) {
      jsonGenerator.writeStringField("register_url", object.getRegisterUrl());
    }
    if (object.getSigninUrl() != null) {
      jsonGenerator.writeStringField("signin_url", object.getSigninUrl());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
