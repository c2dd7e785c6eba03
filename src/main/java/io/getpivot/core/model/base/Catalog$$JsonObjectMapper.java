/*
 * Reads and writes Catalog as JSON through Jackson's streaming parser and generator. parse walks
 * one object field by field and hands each value to parseField. parseField handles categories
 * itself through the Category mapper and passes every other name to the PivotModel mapper.
 * serialize writes categories first, then lets the PivotModel mapper append the base fields inside
 * the same object.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.util.List;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Catalog$$JsonObjectMapper extends JsonMapper<Catalog> {
  /**
   * Mappers looked up once from LoganSquare and shared by all calls.
   */
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
  private static final JsonMapper<Category> IO_GETPIVOT_CORE_MODEL_BASE_CATEGORY__JSONOBJECTMAPPER = LoganSquare.mapperFor(Category.class);

  @Override
  public Catalog parse(JsonParser jsonParser) throws IOException {
    Catalog instance = new Catalog();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null or any other non-object value yields null. skipChildren moves past an array or
    // object so the caller's parser stays in step.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips whatever a field's value left unread, such as an object under a name nobody handles.
      // After a scalar or a fully read array it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Catalog instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("categories".equals(fieldName)) {
      // Any non-array value, JSON null included, sets the list to null. Each element is handed to
      // the Category mapper and its result added, whatever it is.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Category> collection1 = new ArrayList<Category>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Category mappedValue1 = IO_GETPIVOT_CORE_MODEL_BASE_CATEGORY__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(mappedValue1);
        }
        instance.mCategories = collection1;
      } else {
        instance.mCategories = null;
      }
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Catalog object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<Category> lslocalCategories = object.getCategories();
    if (lslocalCategories != null) {
      jsonGenerator.writeFieldName("categories");
      jsonGenerator.writeStartArray();
      for (Category element : lslocalCategories) {
        // Null entries are left out, so a list [a, null, b] is written as two elements.
        if (element != null) {
          IO_GETPIVOT_CORE_MODEL_BASE_CATEGORY__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // Passing false puts the base fields into this object rather than a nested one.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
