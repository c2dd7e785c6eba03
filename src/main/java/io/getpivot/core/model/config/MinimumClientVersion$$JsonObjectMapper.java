/*
 * Converts MinimumClientVersion to and from JSON: two int platform versions and three strings.
 * parse walks the object field by field, as the other mappers do, and ignores unknown keys.
 * serialize always writes both ints but only the non-null strings.
 */
package io.getpivot.core.model.config;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MinimumClientVersion$$JsonObjectMapper extends JsonMapper<MinimumClientVersion> {

  @Override
public MinimumClientVersion parse(JsonParser jsonParser) throws IOException {
    MinimumClientVersion instance = new MinimumClientVersion();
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
      // skipChildren steps over an object or array value under an unknown key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
public void parseField(MinimumClientVersion instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("android".equals(fieldName)) {
      // getValueAsInt turns a numeric string such as "12" into 12, and gives 0 for JSON null or
      // text that is not a number.
      instance.mAndroid = jsonParser.getValueAsInt();
    } else if ("app_store_url".equals(fieldName)) {
      instance.mAppStoreUrl = jsonParser.getValueAsString((String) null);
    } else if ("google_play_url".equals(fieldName)) {
      instance.mGooglePlayUrl = jsonParser.getValueAsString((String) null);
    } else if ("ios".equals(fieldName)) {
      instance.mIOS = jsonParser.getValueAsInt();
    } else if ("message".equals(fieldName)) {
      instance.mMessage = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
public void serialize(MinimumClientVersion object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // The ints are primitives with no null state, so they are always written. An object parsed
    // without "android" is written back with "android": 0.
    jsonGenerator.writeNumberField("android", object.getAndroid());
    if (object.getAppStoreUrl() != null) {
      jsonGenerator.writeStringField("app_store_url", object.getAppStoreUrl());
    }
    if (object.getGooglePlayUrl() != null) {
      jsonGenerator.writeStringField("google_play_url", object.getGooglePlayUrl());
    }
    jsonGenerator.writeNumberField("ios", object.getIOS());
    // Null strings are omitted rather than written as JSON null.
    if (object.getMessage() != null) {
      jsonGenerator.writeStringField("message", object.getMessage());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
