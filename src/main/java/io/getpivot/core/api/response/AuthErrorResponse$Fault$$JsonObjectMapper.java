/*
 * Converts the fault object of an auth error to and from JSON, using two string keys, message and
 * type. parse runs either alone or as the nested step of the AuthErrorResponse mapper; it reads
 * each key through parseField and skips any other key. serialize writes only the values that are
 * not null.
 */
package io.getpivot.core.api.response;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class AuthErrorResponse$Fault$$JsonObjectMapper extends JsonMapper<io.getpivot.core.api.response.AuthErrorResponse.Fault> {
  @Override
  public io.getpivot.core.api.response.AuthErrorResponse.Fault parse(JsonParser jsonParser) throws IOException {
    io.getpivot.core.api.response.AuthErrorResponse.Fault instance = new io.getpivot.core.api.response.AuthErrorResponse.Fault();
    // Only a top-level call starts with no current token. When nested, the parser already sits on
    // the fault's value.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // For example, "fault": null ends up here and leaves the outer fault field null.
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
  public void parseField(io.getpivot.core.api.response.AuthErrorResponse.Fault instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("message".equals(fieldName)) {
      // A numeric message such as 401 is kept as the string "401".
      instance.message = jsonParser.getValueAsString(null);
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(io.getpivot.core.api.response.AuthErrorResponse.Fault object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getMessage() != null) {
      jsonGenerator.writeStringField("message", object.getMessage());
    }
    if (object.getType() != null) {
      jsonGenerator.writeStringField("type", object.getType());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
