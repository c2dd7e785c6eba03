/*
 * Converts an IdentifyRequest to and from JSON with the Jackson streaming API. parse walks the
 * fields of one JSON object and hands each one to parseField, which routes five snake_case keys to
 * the fluent setters. serialize writes the same five keys back and leaves out any that are null.
 */
package io.getpivot.core.api.request;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class IdentifyRequest$$JsonObjectMapper extends JsonMapper<io.getpivot.core.api.request.IdentifyRequest> {
  @Override
  public io.getpivot.core.api.request.IdentifyRequest parse(JsonParser jsonParser) throws IOException {
    // Created before the token check, so a non-object input throws it away and the method returns
    // null.
    io.getpivot.core.api.request.IdentifyRequest instance = new io.getpivot.core.api.request.IdentifyRequest();
    // A parser that has just been created has no current token, and advancing puts it on the first
    // one. A parser already sitting on a nested value is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // If the value is an array, the whole array is skipped so the caller's parser stays in step.
      // JSON null or a scalar also returns null here.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If parseField left an unknown key's object or array unread, this jumps to its end. The
      // next nextToken then lands on a field name or on the closing brace.
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * Keys not listed below match no branch and are dropped. A repeated key overwrites the value it
   * had earlier.
   */
  @Override
  public void parseField(io.getpivot.core.api.request.IdentifyRequest instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("email".equals(fieldName)) {
      // getValueAsString(null) yields the text of any scalar, so the number 42 becomes "42". JSON
      // null, objects and arrays give null.
      instance.setEmail(jsonParser.getValueAsString(null));
    } else if ("external_id".equals(fieldName)) {
      instance.setExternalId(jsonParser.getValueAsString(null));
    } else if ("external_key".equals(fieldName)) {
      instance.setExternalKey(jsonParser.getValueAsString(null));
    } else if ("first_name".equals(fieldName)) {
      instance.setFirstName(jsonParser.getValueAsString(null));
    } else if ("last_name".equals(fieldName)) {
      instance.setLastName(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(io.getpivot.core.api.request.IdentifyRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false writes only the fields, for a caller that has already opened the enclosing
    // object itself.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.email != null) {
      jsonGenerator.writeStringField("email", object.email);
    }
    if (object.externalId != null) {
      jsonGenerator.writeStringField("external_id", object.externalId);
    }
    if (object.externalKey != null) {
      jsonGenerator.writeStringField("external_key", object.externalKey);
    }
    if (object.firstName != null) {
      jsonGenerator.writeStringField("first_name", object.firstName);
    }
    if (object.lastName != null) {
      jsonGenerator.writeStringField("last_name", object.lastName);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
