/*
 * Converts Product.Variant to and from JSON with LoganSquare. parse walks one object and hands
 * each field to parseField. parseField fills the images list, key, orderable flag, option value id
 * set and price, and passes any other name to the PivotModel mapper. serialize writes those fields
 * in a fixed order, always including orderable, then has the parent mapper add the inherited
 * fields into the same object.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Product$Variant$$JsonObjectMapper extends JsonMapper<Product.Variant> {
  /**
   * Handles names other than the five listed in parseField, and writes the inherited fields during
   * serialize.
   */
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
  private static final JsonMapper<Image> IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Image.class);
  private static final JsonMapper<Price> IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Price.class);

  @Override
  public Product.Variant parse(JsonParser jsonParser) throws IOException {
    Product.Variant instance = new Product.Variant();
    // Moves onto the first token only on a parser that has not started yet.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value gives null, so a JSON null element in a product's variants array becomes
    // a null entry.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips over nested values that were not read, so the loop always comes back to a field
      // name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Product.Variant instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("images".equals(fieldName)) {
      // A non-array value, JSON null included, sets the images list to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {

        ArrayList<Image> lista = new ArrayList<Image>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Image mappedObject = IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER.parse(jsonParser);
          // A non-object element is added to the list as null.
          lista.add(mappedObject);
        }
        instance.images = lista;
      } else {
        instance.images = null;
      }
    } else if ("key".equals(fieldName)) {
      instance.key = jsonParser.getValueAsString((String) null);
    } else if ("orderable".equals(fieldName)) {
      // getValueAsBoolean returns false when the value cannot be read as a boolean, for example
      // JSON null.
      instance.mOrderable = jsonParser.getValueAsBoolean();
    } else if ("option_value_ids".equals(fieldName)) {
      // A JSON null value sets option_value_ids to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {

        // The ids go into a HashSet, so duplicates collapse: ["a","a","b"] gives two ids, and the
        // JSON order is lost.
        HashSet<String> hashset = new HashSet<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A JSON null element adds null to the set.
          String mappedObject = jsonParser.getValueAsString((String) null);
          hashset.add(mappedObject);
        }
        instance.option_value_ids = hashset;
      } else {
        instance.option_value_ids = null;
      }
    } else if ("price".equals(fieldName)) {
      // The price mapper returns null for a non-object value.
      instance.price = IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.parse(jsonParser);
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Product.Variant object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    List<Image> lista = object.getImages();
    if (lista != null) {
      jsonGenerator.writeFieldName("images");
      jsonGenerator.writeStartArray();
      for (Image aList : lista) {
        if (aList != null) {
          IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER.serialize(aList, jsonGenerator, true);
        }
      }
      // Null images are left out, so the written array can be shorter than the list.
      jsonGenerator.writeEndArray();
    }

    if (object.getKey() != null) {
      jsonGenerator.writeStringField("key", object.getKey());
    }

    // orderable is a primitive, so it is always written, as false when it is unset.
    jsonGenerator.writeBooleanField("orderable", object.isOrderable());

    // The set is read straight from the field, and its order comes from HashSet iteration, not
    // from the original JSON order.
    Set<String> lista2 = object.option_value_ids;
    if (lista2 != null) {
      jsonGenerator.writeFieldName("option_value_ids");
      jsonGenerator.writeStartArray();
      for (String aList2 : lista2) {
        // Null ids are left out of the output.
        if (aList2 != null) {
          jsonGenerator.writeString(aList2);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (object.getPrice() != null) {
      jsonGenerator.writeFieldName("price");
      IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.serialize(object.getPrice(), jsonGenerator, true);
    }


    // false makes the parent add its fields to this object instead of opening another.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
