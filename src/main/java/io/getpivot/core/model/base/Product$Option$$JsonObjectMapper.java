/*
 * Converts Product.Option to and from JSON with LoganSquare. parse walks one JSON object and hands
 * each field to parseField. parseField fills display_type, label or the values list, and passes
 * any other name to the PivotModel mapper. serialize writes the option's own fields, leaving out
 * nulls, then has the PivotModel mapper add its fields into the same object before it is closed.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Product$Option$$JsonObjectMapper extends JsonMapper<Product.Option> {
  /**
   * Handles names other than display_type, label and values, and writes the inherited fields
   * during serialize.
   */
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
  private static final JsonMapper<Product.Option.Value> IO_GETPIVOT_CORE_MODEL_BASE_PRODUCT_OPTION_VALUE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Product.Option.Value.class);

  @Override
  public Product.Option parse(JsonParser jsonParser) throws IOException {
    Product.Option instance = new Product.Option();
    // Moves onto the first token only when the parser has not started yet.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, JSON null included, is skipped and gives null instead of an Option.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips past any nested value that parseField or the parent mapper did not read, so the loop
      // stays on field names.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Product.Option instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("display_type".equals(fieldName)) {
      // getValueAsString returns null for JSON null and for an object or array value.
      instance.display_type = jsonParser.getValueAsString((String) null);
    } else if ("label".equals(fieldName)) {
      instance.label = jsonParser.getValueAsString((String) null);
    } else if ("values".equals(fieldName)) {
      // Any non-array value, JSON null included, sets values to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {

        ArrayList<Product.Option.Value> lista = new ArrayList<Product.Option.Value>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A non-object element becomes a null entry in the list.
          Product.Option.Value mappedObject = IO_GETPIVOT_CORE_MODEL_BASE_PRODUCT_OPTION_VALUE__JSONOBJECTMAPPER.parse(jsonParser);
          lista.add(mappedObject);
        }
        instance.values = lista;
      } else {
        instance.values = null;
      }
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Product.Option object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // display_type is read from the field directly, while label and values go through getters.
    if (object.display_type != null) {
      jsonGenerator.writeStringField("display_type", object.display_type);
    }

    if (object.getLabel() != null) {
      jsonGenerator.writeStringField("label", object.getLabel());
    }

    List<Product.Option.Value> lista = object.getValues();
    if (lista != null) {
      jsonGenerator.writeFieldName("values");
      jsonGenerator.writeStartArray();
      for (Product.Option.Value aList : lista) {
        // Null entries are left out, so the written array can be shorter than the list.
        if (aList != null) {
          IO_GETPIVOT_CORE_MODEL_BASE_PRODUCT_OPTION_VALUE__JSONOBJECTMAPPER.serialize(aList, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }


    // false makes the parent write its fields into this object instead of opening a new one.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
