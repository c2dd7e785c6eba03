package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DetailSection$$JsonObjectMapper extends JsonMapper<DetailSection> {
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
  @Override
  public DetailSection parse(JsonParser jsonParser) throws IOException {
    DetailSection instance = new DetailSection();
    if (jsonParser.c() == null){
      jsonParser.a();
    }
    // A non-object value gives null instead of an empty DetailSection.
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
  public void parseField(DetailSection instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Names other than these four go to the PivotModel mapper, so the inherited fields still
    // parse.
    if ("content".equals(fieldName)) {
      instance.mContent = jsonParser.a((String) null);
    } else if ("key".equals(fieldName)) {
      instance.mKey = jsonParser.a((String) null);
    } else if ("label".equals(fieldName)) {
      instance.mLabel = jsonParser.a((String) null);
    } else if ("style".equals(fieldName)) {
      instance.mStyle = jsonParser.a((String) null);
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(DetailSection object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    // Null fields are left out entirely rather than written as JSON null.
    if (object.getContent() != null) {
      jsonGenerator.a("content", object.getContent());
    }

    if (object.getKey() != null) {
      jsonGenerator.a("key", object.getKey());
    }

    if (object.getLabel() != null) {
      jsonGenerator.a("label", object.getLabel());
    }

    if (object.getStyle() != null) {
      jsonGenerator.a("style", object.getStyle());
    }

    // Passing false stops the parent from opening or closing an object of its own. Its fields are
    // appended inside this one.
    parentObjectMapper.serialize(object, jsonGenerator, false);

    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
