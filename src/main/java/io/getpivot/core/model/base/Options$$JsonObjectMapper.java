/*
 * Converts Options objects to and from JSON through LoganSquare on top of Jackson's streaming
 * parser and generator. parse walks the keys of one JSON object and hands each value to
 * parseField. parseField fills background_image and image through the shared Image mapper and
 * style as a string, and passes any other key to the PivotModel mapper. serialize writes the
 * non-null Options fields first, then has the PivotModel mapper add its own fields inside the same
 * object.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Options$$JsonObjectMapper extends JsonMapper<Options> {
  /**
   * Both mappers are looked up once, when the class loads, and are reused for every parse and
   * serialize call.
   */
  private static final JsonMapper<io.getpivot.core.model.base.PivotModel> parentObjectMapper = LoganSquare.mapperFor(io.getpivot.core.model.base.PivotModel.class);
  private static final JsonMapper<io.getpivot.core.model.base.Image> IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(io.getpivot.core.model.base.Image.class);

  @Override
  public Options parse(JsonParser jsonParser) throws IOException {
    Options instance = new Options();
    // A fresh parser has not read any token yet, so it is moved onto the first token before the
    // object check.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, such as a JSON null or an array, is skipped whole and gives
    // null rather than an empty Options.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the key to its value, so parseField always starts on the value token.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips an object or array value that parseField left unread, so the next loop step lands on
      // the next key; after a nested Image parse the parser is already on that object's end, and
      // nothing is skipped.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Options instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("background_image".equals(fieldName)) {
      instance.mBackgroundImage = IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("image".equals(fieldName)) {
      instance.mImage = IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("style".equals(fieldName)) {
      // getValueAsString with a null default gives null for a JSON null or for an object or array
      // value.
      instance.mStyle = jsonParser.getValueAsString((String) null);
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Options object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getBackgroundImage() != null) {
      jsonGenerator.writeFieldName("background_image");
      IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER.serialize(object.getBackgroundImage(), jsonGenerator, true);
    }
    if (object.getImage() != null) {
      jsonGenerator.writeFieldName("image");
      IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER.serialize(object.getImage(), jsonGenerator, true);
    }
    if (object.getStyle() != null) {
      jsonGenerator.writeStringField("style", object.getStyle());
    }

    // The parent's fields are written with writeStartAndEnd false, so they sit inside this object
    // and are not nested in a second one.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
