/*
 * Converts Author objects to and from JSON with the Jackson streaming parser and generator,
 * following the LoganSquare JsonMapper contract. parse walks one JSON object key by key and hands
 * each key to parseField. parseField fills Author's own fields and passes every other key to the
 * PivotModel mapper. serialize writes the non-null own fields, then has the PivotModel mapper add
 * its fields inside the same object. Nested profile_image values go through the Image mapper in
 * both directions.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

public final class Author$$JsonObjectMapper extends JsonMapper<Author> {
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
  private static final JsonMapper<Image> IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Image.class);

  public Author parse(JsonParser jsonParser) throws IOException {
    Author instance = new Author();
    // A fresh parser has no current token yet, so it is advanced once. A parser already sitting on
    // a value, as when another mapper calls this one for a nested field, is left in place.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null, array or scalar yields null instead of an Author. skipChildren consumes an
    // array so the caller's parser stays in step.
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If the value was an object or array that nobody consumed, for example an unknown key the
      // parent ignores, this jumps to its end so the next nextToken lands on the following field
      // name. Scalars are unaffected.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(Author instance, String fieldName, JsonParser jsonParser) throws IOException {
    // getValueAsString returns the given null for a JSON null and the text form for other scalars,
    // so "profile_id": 42 is stored as "42".
    if ("profile_id".equals(fieldName)) {
      instance.mProfileId = jsonParser.getValueAsString((String) null);
    } else if ("profile_image".equals(fieldName)) {
      instance.mProfileImage = IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("profile_url".equals(fieldName)) {
      instance.mProfileUrl = jsonParser.getValueAsString((String) null);
    } else if ("source".equals(fieldName)) {
      instance.mSource = jsonParser.getValueAsString((String) null);
    } else if ("username".equals(fieldName)) {
      instance.mUsername = jsonParser.getValueAsString((String) null);
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  /**
   * With writeStartAndEnd false, only the fields are written, with no braces, so they can be
   * embedded in an enclosing object.
   */
  public void serialize(Author object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null fields are omitted rather than written as JSON null, so parsing the output back leaves
    // them null.
    if (object.getProfileId() != null) {
      jsonGenerator.writeStringField("profile_id", object.getProfileId());
    }
    if (object.getProfileImage() != null) {
      jsonGenerator.writeFieldName("profile_image");
      IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER.serialize(object.getProfileImage(), jsonGenerator, true);
    }
    if (object.getProfileUrl() != null) {
      jsonGenerator.writeStringField("profile_url", object.getProfileUrl());
    }
    if (object.getSource() != null) {
      jsonGenerator.writeStringField("source", object.getSource());
    }
    if (object.getUsername() != null) {
      jsonGenerator.writeStringField("username", object.getUsername());
    }
    // The parent is passed false so the PivotModel fields go into this same object, before the
    // closing brace.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
