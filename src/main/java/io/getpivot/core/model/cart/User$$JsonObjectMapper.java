/*
 * Converts User to and from JSON. parse loops over the fields of one object, and parseField puts
 * the seven user keys into their fields. serialize writes the fields that are not null. Any other
 * key, in both directions, goes through the PivotModel mapper and stays in the same JSON object.
 */
package io.getpivot.core.model.cart;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.getpivot.core.model.base.PivotModel;

import java.io.IOException;

/**
 * JsonObjectMapper for io.getpivot.core.model.cart.User
 */
public final class User$$JsonObjectMapper extends JsonMapper<User> {
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);

  @Override
  public User parse(JsonParser jsonParser) throws IOException {
    User instance = new User();
    // A parser that has not been read yet is first moved onto its first token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, such as a JSON null, is skipped and the method returns null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested structure that parseField did not read, so the next nextToken lands on a
      // field name or the closing brace.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(User instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Every value is read with getValueAsString, so scalar values become text. For example,
    // expires_in: 3600 is stored as "3600". A JSON null, an object or an array leaves the field
    // null.
    if ("api_key".equals(fieldName)) {
      instance.mApiKey = jsonParser.getValueAsString((String) null);
    } else if ("expires_in".equals(fieldName)) {
      instance.mExpiresIn = jsonParser.getValueAsString((String) null);
    } else if ("external_id".equals(fieldName)) {
      instance.mExternalId = jsonParser.getValueAsString((String) null);
    } else if ("external_key".equals(fieldName)) {
      instance.mExternalKey = jsonParser.getValueAsString((String) null);
    } else if ("first_name".equals(fieldName)) {
      instance.mFirstName = jsonParser.getValueAsString((String) null);
    } else if ("last_name".equals(fieldName)) {
      instance.mLastName = jsonParser.getValueAsString((String) null);
    } else if ("username".equals(fieldName)) {
      instance.mUsername = jsonParser.getValueAsString((String) null);
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(User object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Keys are written in alphabetical order. A null field is left out instead of being written as
    // JSON null.
    if (object.getApiKey() != null) {
      jsonGenerator.writeStringField("api_key", object.getApiKey());
    }
    if (object.getExpiresIn() != null) {
      jsonGenerator.writeStringField("expires_in", object.getExpiresIn());
    }
    if (object.getExternalId() != null) {
      jsonGenerator.writeStringField("external_id", object.getExternalId());
    }
    if (object.getExternalKey() != null) {
      jsonGenerator.writeStringField("external_key", object.getExternalKey());
    }
    if (object.getFirstName() != null) {
      jsonGenerator.writeStringField("first_name", object.getFirstName());
    }
    if (object.getLastName() != null) {
      jsonGenerator.writeStringField("last_name", object.getLastName());
    }
    if (object.getUsername() != null) {
      jsonGenerator.writeStringField("username", object.getUsername());
    }
    // Passing false keeps the parent's fields inside this object. This call must come before
    // writeEndObject.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
