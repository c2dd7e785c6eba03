/*
 * Reads and writes an Owner as JSON. It handles the keys email, first_name and last_name itself
 * and leaves every other key, and the rest of the output, to the mapper for PivotModel. parse
 * loops over the object's fields through parseField. serialize writes the owner's fields that are
 * not null, then the parent's fields inside the same object.
 */
package io.getpivot.core.model.registry;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.getpivot.core.model.base.PivotModel;

import java.io.IOException;

public final class Owner$$JsonObjectMapper extends JsonMapper<Owner> {
  /**
   * Looked up once when the class loads and shared by every parse and serialize.
   */
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);

  @Override
  public Owner parse(JsonParser jsonParser) throws IOException {
    Owner instance = new Owner();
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
  public void parseField(Owner instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("email".equals(fieldName)) {
      instance.mEmail = jsonParser.getValueAsString((String) null);
    } else if ("first_name".equals(fieldName)) {
      instance.mFirstName = jsonParser.getValueAsString((String) null);
    } else if ("last_name".equals(fieldName)) {
      instance.mLastName = jsonParser.getValueAsString((String) null);
    } else {
      // Unknown keys go to the parent mapper so that inherited fields get set. The loop in parse
      // still calls skipChildren afterwards, which steps over any nested value.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Owner object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Reads through the getters, unlike parse, which sets the fields directly. Null values are
    // left out of the output.
    if (object.getEmail() != null) {
      jsonGenerator.writeStringField("email", object.getEmail());
    }
    if (object.getFirstName() != null) {
      jsonGenerator.writeStringField("first_name", object.getFirstName());
    }
    if (object.getLastName() != null) {
      jsonGenerator.writeStringField("last_name", object.getLastName());
    }
    // false keeps the parent mapper from opening a second object. For example, an owner with only
    // an email set writes {"email":…, followed by the parent's fields}.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
