/*
 * Reads and writes DemandwareLoginModel as a JSON object with string "username" and "password"
 * keys. parse advances to the first token if needed, returns null for input that is not an object,
 * and walks the fields, handing each value to parseField; unknown keys are ignored. serialize
 * writes only the fields that are non-null, with password first.
 */
package io.getpivot.authenticator.demandware;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DemandwareLoginModel$$JsonObjectMapper extends JsonMapper<DemandwareLoginModel> {
  @Override
  public DemandwareLoginModel parse(JsonParser jsonParser) throws IOException {
    DemandwareLoginModel instance = new DemandwareLoginModel();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input such as an array or a bare string is skipped as a whole and gives null, not
    // an empty model.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After parseField, an object or array value of an unknown key is stepped over here, so the
      // loop's next token is the following field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(DemandwareLoginModel instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("password".equals(fieldName)) {
      // getValueAsString with a null default leaves the field null for a JSON null or a structured
      // value.
      instance.password = jsonParser.getValueAsString((String) null);
    }
    else if ("username".equals(fieldName)) {
      instance.username = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(DemandwareLoginModel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // When false, the caller has already opened an enclosing object, and only the fields are
    // written into it.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.password != null) {
      jsonGenerator.writeStringField("password", object.password);
    }
    if (object.username != null) {
      jsonGenerator.writeStringField("username", object.username);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
