package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Maps SizedImage to and from a JSON object. Unknown keys go to the PivotModel mapper.
 */
public final class SizedImage$$JsonObjectMapper extends JsonMapper<SizedImage> {
  private static final JsonMapper<io.getpivot.core.model.base.PivotModel> parentObjectMapper = LoganSquare.mapperFor(io.getpivot.core.model.base.PivotModel.class);

  @Override
  public SizedImage parse(JsonParser jsonParser) throws IOException {
    SizedImage instance = new SizedImage();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Input that is not a JSON object returns null.
    if (jsonParser.c() != JsonToken.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    while (jsonParser.a() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(SizedImage instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("height".equals(fieldName)) {
      instance.mHeight = jsonParser.m();
    } else if ("url".equals(fieldName)) {
      instance.mUrl = jsonParser.a((String) null);
    } else if ("width".equals(fieldName)) {
      instance.mWidth = jsonParser.m();
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(SizedImage object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // Width and height are always written, even when 0, since ints cannot be null. The url is
    // written only when set.
    jsonGenerator.a("height", object.getHeight());
    if (object.getUrl() != null) {
      jsonGenerator.a("url", object.getUrl());
    }
    jsonGenerator.a("width", object.getWidth());
    // false keeps the PivotModel fields in this object.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
