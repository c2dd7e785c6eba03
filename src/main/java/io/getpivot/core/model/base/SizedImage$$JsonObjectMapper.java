/*
 * Converts SizedImage objects to and from JSON through LoganSquare on top of Jackson's streaming
 * parser and generator. parse checks for an object and gives each value to parseField. parseField
 * reads height and width as ints and url as a string, and sends any other key to the PivotModel
 * mapper. serialize always writes height and width, writes url only when it is non-null, and then
 * adds the parent's fields inside the same object.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SizedImage$$JsonObjectMapper extends JsonMapper<SizedImage> {
  private static final JsonMapper<io.getpivot.core.model.base.PivotModel> parentObjectMapper = LoganSquare.mapperFor(io.getpivot.core.model.base.PivotModel.class);

  @Override
  public SizedImage parse(JsonParser jsonParser) throws IOException {
    SizedImage instance = new SizedImage();
    // A fresh parser has no current token, so it is advanced before the object check.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value is skipped and gives null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips an object or array value that parseField did not read, so the loop goes on at the
      // next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SizedImage instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("height".equals(fieldName)) {
      // Height and width are plain ints, so getValueAsInt gives 0 for a JSON null or for text it
      // cannot convert.
      instance.mHeight = jsonParser.getValueAsInt();
    } else if ("url".equals(fieldName)) {
      instance.mUrl = jsonParser.getValueAsString((String) null);
    } else if ("width".equals(fieldName)) {
      instance.mWidth = jsonParser.getValueAsInt();
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(SizedImage object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Height and width are always written, even when they are 0, while url is left out when null.
    jsonGenerator.writeNumberField("height", object.getHeight());
    if (object.getUrl() != null) {
      jsonGenerator.writeStringField("url", object.getUrl());
    }
    jsonGenerator.writeNumberField("width", object.getWidth());
    // The parent's fields are written without their own braces, so they go inside this object.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
