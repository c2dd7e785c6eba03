/*
 * Converts a Product to and from JSON through LoganSquare's streaming Jackson parser and
 * generator. parse walks one JSON object and hands each field name and its value to parseField.
 * parseField fills the matching Product field and passes any name it does not know to the
 * PivotModel mapper. Nested objects and arrays go to the per-type mappers held in the static
 * fields. serialize writes the Product's own fields in a fixed order, leaving out nulls, then lets
 * the PivotModel mapper add its fields inside the same JSON object before that object is closed.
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

public final class Product$$JsonObjectMapper extends JsonMapper<Product> {
  /**
   * Handles every field name not listed in parseField and writes the inherited fields during
   * serialize, so Product JSON also carries its PivotModel data.
   */
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
  /**
   * One mapper per nested model type, looked up once when the class loads and shared by all calls.
   */
  private static final JsonMapper<Product.Option> IO_GETPIVOT_CORE_MODEL_BASE_PRODUCT_OPTION__JSONOBJECTMAPPER = LoganSquare.mapperFor(Product.Option.class);
  private static final JsonMapper<Bundle> IO_GETPIVOT_CORE_MODEL_BASE_BUNDLE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Bundle.class);
  private static final JsonMapper<Image> IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Image.class);
  private static final JsonMapper<Product.Variant> IO_GETPIVOT_CORE_MODEL_BASE_PRODUCT_VARIANT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Product.Variant.class);
  private static final JsonMapper<DetailSection> IO_GETPIVOT_CORE_MODEL_BASE_DETAILSECTION__JSONOBJECTMAPPER = LoganSquare.mapperFor(DetailSection.class);
  private static final JsonMapper<Price> IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Price.class);

  @Override
  public Product parse(JsonParser jsonParser) throws IOException {
    // The instance is built before the token check, but it is thrown away when the input is not an
    // object.
    Product instance = new Product();
    // A fresh parser has no current token yet, so it is moved onto the first one; a parser already
    // placed on a value, as in a nested call, is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, a JSON null for example, is skipped whole and yields null
    // rather than a Product.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a FIELD_NAME token, and the nextToken call below moves onto its value
    // before parseField reads it.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After parseField, skipChildren jumps past any object or array value it did not consume,
      // such as an unknown nested field, so the loop lands on the next field name. On a scalar, or
      // on an END_ARRAY that parseField already reached, it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Product instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Each list field follows the same pattern: an array fills a new list element by element, and
    // any other value, JSON null included, sets the field to null.
    if ("bundles".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {

        List<Bundle> lista = new ArrayList<Bundle>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // An element that is not an object comes back from the nested mapper as null and is
          // still added, so the list can hold null entries.
          Bundle mappedObject = IO_GETPIVOT_CORE_MODEL_BASE_BUNDLE__JSONOBJECTMAPPER.parse(jsonParser);
          lista.add(mappedObject);
        }
        instance.mBundles = lista;
      } else {
        // This replaces any earlier value, so "bundles": null leaves the field null rather than
        // empty.
        instance.mBundles = null;
      }
    } else if ("detail".equals(fieldName)) {
      // getValueAsString gives the text of a string, number or boolean, and null for JSON null or
      // for an object or array.
      instance.mDetail = jsonParser.getValueAsString((String) null);
    } else if ("detail_sections".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {

        ArrayList<DetailSection> lista = new ArrayList<DetailSection>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          DetailSection mappedObject = IO_GETPIVOT_CORE_MODEL_BASE_DETAILSECTION__JSONOBJECTMAPPER.parse(jsonParser);
          lista.add(mappedObject);
        }
        instance.mDetailSections = lista;
      } else {
        // The field starts as an empty list on a new Product, but a non-array value such as null
        // turns it into null here.
        instance.mDetailSections = null;
      }
    } else if ("images".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {

        ArrayList<Image> lista = new ArrayList<Image>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Image mappedObject = IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER.parse(jsonParser);
          lista.add(mappedObject);
        }
        instance.mImages = lista;
      } else {
        instance.mImages = null;
      }
    } else if ("master_variant_id".equals(fieldName)) {
      // This is the only field set through a setter; all the others are assigned directly.
      instance.setMasterVariantId(jsonParser.getValueAsString((String) null));
    } else if ("name".equals(fieldName)) {
      instance.mName = jsonParser.getValueAsString((String) null);
    } else if ("options".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {

        ArrayList<Product.Option> lista = new ArrayList<Product.Option>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Product.Option mappedObject = IO_GETPIVOT_CORE_MODEL_BASE_PRODUCT_OPTION__JSONOBJECTMAPPER.parse(jsonParser);
          lista.add(mappedObject);
        }
        instance.mOptions = lista;
      } else {
        instance.mOptions = null;
      }
    } else if ("price".equals(fieldName)) {
      // A JSON null here gives a null price, because the nested mapper returns null for anything
      // that is not an object.
      instance.mPrice = IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("subtitle".equals(fieldName)) {
      instance.mSubtitle = jsonParser.getValueAsString((String) null);
    } else if ("variants".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {

        ArrayList<Product.Variant> lista = new ArrayList<Product.Variant>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Product.Variant mappedObject = IO_GETPIVOT_CORE_MODEL_BASE_PRODUCT_VARIANT__JSONOBJECTMAPPER.parse(jsonParser);
          lista.add(mappedObject);
        }
        instance.mVariants = lista;
      } else {
        instance.mVariants = null;
      }
    } else {
      // Unknown names reach the PivotModel mapper, which decides whether to store or ignore them.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Product object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // writeStartAndEnd is false when another mapper writes this Product's fields into an object it
    // has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Each list is written only when it is non-null, so an empty list becomes [] and a null list
    // leaves out the key entirely.
    List<Bundle> lista = object.getBundles();
    if (lista != null) {
      jsonGenerator.writeFieldName("bundles");
      jsonGenerator.writeStartArray();
      for (Bundle aList : lista) {
        // Null elements are skipped, so a list holding [a, null, b] is written with two entries
        // and reads back with two.
        if (aList != null) {
          IO_GETPIVOT_CORE_MODEL_BASE_BUNDLE__JSONOBJECTMAPPER.serialize(aList, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (object.getDetail() != null) {
      jsonGenerator.writeStringField("detail", object.getDetail());
    }

    List<DetailSection> lista2 = object.getDetailSections();
    if (lista2 != null) {
      jsonGenerator.writeFieldName("detail_sections");
      jsonGenerator.writeStartArray();
      for (DetailSection aList2 : lista2) {
        if (aList2 != null) {
          IO_GETPIVOT_CORE_MODEL_BASE_DETAILSECTION__JSONOBJECTMAPPER.serialize(aList2, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    List<Image> lista3 = object.getImages();
    if (lista3 != null) {
      jsonGenerator.writeFieldName("images");
      jsonGenerator.writeStartArray();
      for (Image aList3 : lista3) {
        if (aList3 != null) {
          IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER.serialize(aList3, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    // The master variant id is read straight from the field, since Product has no getter for it.
    if (object.mMasterVariantId != null) {
      jsonGenerator.writeStringField("master_variant_id", object.mMasterVariantId);
    }

    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }

    List<Product.Option> lista4 = object.getOptions();
    if (lista4 != null) {
      jsonGenerator.writeFieldName("options");
      jsonGenerator.writeStartArray();
      for (Product.Option aList4 : lista4) {
        if (aList4 != null) {
          IO_GETPIVOT_CORE_MODEL_BASE_PRODUCT_OPTION__JSONOBJECTMAPPER.serialize(aList4, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (object.getPrice() != null) {
      jsonGenerator.writeFieldName("price");
      IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.serialize(object.getPrice(), jsonGenerator, true);
    }

    if (object.getSubtitle() != null) {
      jsonGenerator.writeStringField("subtitle", object.getSubtitle());
    }

    List<Product.Variant> lista5 = object.getVariants();
    if (lista5 != null) {
      jsonGenerator.writeFieldName("variants");
      jsonGenerator.writeStartArray();
      for (Product.Variant aList5 : lista5) {
        if (aList5 != null) {
          IO_GETPIVOT_CORE_MODEL_BASE_PRODUCT_VARIANT__JSONOBJECTMAPPER.serialize(aList5, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }


    // false keeps the PivotModel mapper from opening a second object, so its fields join the
    // current one after "variants".
    parentObjectMapper.serialize(object, jsonGenerator, false);
    // The closing brace has to come after the parent's fields, or those fields would fall outside
    // the object.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
