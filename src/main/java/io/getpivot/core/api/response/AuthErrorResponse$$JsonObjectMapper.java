/*
 * Converts an AuthErrorResponse to and from JSON: a top-level "_v" string and a nested "fault"
 * object, which is handed to the Fault mapper. parse loops over the object's keys and passes each
 * one to parseField. serialize reads through the getters and writes the nested fault between its
 * own braces.
 */
package io.getpivot.core.api.response;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class AuthErrorResponse$$JsonObjectMapper extends JsonMapper<io.getpivot.core.api.response.AuthErrorResponse> {
  /**
   * Looked up once through LoganSquare when this class is initialised, then shared by every parse
   * and serialize call.
   */
  private static final JsonMapper<io.getpivot.core.api.response.AuthErrorResponse.Fault> IO_GETPIVOT_CORE_API_RESPONSE_AUTHERRORRESPONSE_FAULT__JSONOBJECTMAPPER = LoganSquare.mapperFor(io.getpivot.core.api.response.AuthErrorResponse.Fault.class);

  @Override
  public io.getpivot.core.api.response.AuthErrorResponse parse(JsonParser jsonParser) throws IOException {
    io.getpivot.core.api.response.AuthErrorResponse instance = new io.getpivot.core.api.response.AuthErrorResponse();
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
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(io.getpivot.core.api.response.AuthErrorResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("fault".equals(fieldName)) {
      // The nested mapper starts on the fault's opening brace and finishes on its closing one, so
      // the outer skipChildren has nothing left to skip. A fault given as null or as a scalar
      // comes back as null.
      instance.fault = IO_GETPIVOT_CORE_API_RESPONSE_AUTHERRORRESPONSE_FAULT__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("_v".equals(fieldName)) {
      instance.version = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(io.getpivot.core.api.response.AuthErrorResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null fault is left out entirely rather than written as JSON null.
    if (object.getFault() != null) {
      jsonGenerator.writeFieldName("fault");
      // true makes the Fault mapper write its own braces, giving
      // {"fault":{"message":...,"type":...}}.
      IO_GETPIVOT_CORE_API_RESPONSE_AUTHERRORRESPONSE_FAULT__JSONOBJECTMAPPER.serialize(object.getFault(), jsonGenerator, true);
    }
    if (object.getVersion() != null) {
      jsonGenerator.writeStringField("_v", object.getVersion());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
