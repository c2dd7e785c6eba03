package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * JsonObjectMapper implementation using LoganSquare 
 */
public final class Meta$$JsonObjectMapper extends JsonMapper<Meta> {
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);

  @Override
  public Meta parse(JsonParser jsonParser) throws IOException {
    Meta instance = new Meta();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Non-object input yields null instead of an empty Meta.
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
  public void parseField(Meta instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("next_page_href".equals(fieldName)) {
      instance.mNextPageHref = jsonParser.a((String) null);
    } else if ("per_page".equals(fieldName)) {
      instance.mPerPage = jsonParser.m();
    } else if ("product_page".equals(fieldName)) {
      instance.mProductPage = jsonParser.m();
    } else if ("total".equals(fieldName)) {
      instance.mTotal = jsonParser.m();
    } else if ("total_pages".equals(fieldName)) {
      instance.mTotalPages = jsonParser.m();
    } else {
      // Names not matched here go to the PivotModel mapper, which fills the inherited fields.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Meta object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    if (object.getNextPageHref() != null) {
      jsonGenerator.a("next_page_href", object.getNextPageHref());
    }

    // The int fields are always written, so a field absent on parse comes back out as 0; only
    // next_page_href is omitted when null.
    jsonGenerator.a("per_page", object.getPerPage());
    jsonGenerator.a("product_page", object.getProductPage());
    jsonGenerator.a("total", object.getTotal());
    jsonGenerator.a("total_pages", object.getTotalPages());
    // False keeps the inherited fields inside this object instead of opening a nested one.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
