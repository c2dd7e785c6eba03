/*
 * Reads and writes a Profile as a flat JSON object with the keys email, first_name and last_name,
 * using Jackson's streaming parser and generator. parse walks the object's fields and passes each
 * one to parseField, which sets the matching field. serialize writes only the fields that are not
 * null.
 */
package io.getpivot.core.model.config;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Profile$$JsonObjectMapper extends JsonMapper<Profile> {

  @Override
  public Profile parse(JsonParser jsonParser) throws IOException {
    Profile instance = new Profile();
    // A parser that has not been advanced yet has no current token, so it is stepped once.
    // Anything other than an object start is then skipped whole and yields null.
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
      // Skipping children after each value steps over a nested object or array under an unknown
      // key, which keeps the loop at the top level of the object.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Profile instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("email".equals(fieldName)) {
      // With a null default, a JSON null or an object or array value leaves the field null.
      instance.mEmail = jsonParser.getValueAsString((String) null);
    } else if ("first_name".equals(fieldName)) {
      instance.mFirstName = jsonParser.getValueAsString((String) null);
    } else if ("last_name".equals(fieldName)) {
      instance.mLastName = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(Profile object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object that it opened itself.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.mEmail != null) {
      jsonGenerator.writeStringField("email", object.mEmail);
    }
    if (object.mFirstName != null) {
      jsonGenerator.writeStringField("first_name", object.mFirstName);
    }
    if (object.mLastName != null) {
      jsonGenerator.writeStringField("last_name", object.mLastName);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
