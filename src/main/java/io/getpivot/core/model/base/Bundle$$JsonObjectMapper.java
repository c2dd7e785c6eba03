package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes Bundle as JSON. Keys not handled here go to the PivotModel mapper, so parent
 * fields fill the same instance.
 */
public final class Bundle$$JsonObjectMapper extends JsonMapper<Bundle> {
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
  private static final JsonMapper<ContentSection> IO_GETPIVOT_CORE_MODEL_BASE_CONTENTSECTION__JSONOBJECTMAPPER = LoganSquare.mapperFor(ContentSection.class);
  private static final JsonMapper<Image> IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Image.class);
  private static final JsonMapper<Author> IO_GETPIVOT_CORE_MODEL_BASE_AUTHOR__JSONOBJECTMAPPER = LoganSquare.mapperFor(Author.class);
  private static final JsonMapper<Product> IO_GETPIVOT_CORE_MODEL_BASE_PRODUCT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Product.class);
  private static final JsonMapper<Price> IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Price.class);

  @Override
  public Bundle parse(JsonParser jsonParser) throws IOException {
    Bundle instance = null;
    instance = new Bundle();
    // A fresh parser has no current token yet, so advance once before checking for the opening
    // brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as null, an array or a scalar, yields null.
    // skipChildren consumes a nested value so the caller's parser stays in step.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Move from the field name onto its value before dispatching.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If a handler left a nested object or array unread, this skips past it so its contents are
      // not read as field names of the bundle.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Bundle instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("author".equals(fieldName)) {
      instance.mAuthor = IO_GETPIVOT_CORE_MODEL_BASE_AUTHOR__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("bundle_price".equals(fieldName)) {
      instance.mBundlePrice = IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("content_sections".equals(fieldName)) {
      // A value that is not an array, including JSON null, sets the list to null rather than
      // keeping an earlier one.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ContentSection> collection1 = new ArrayList<ContentSection>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ContentSection item1;
          item1 = IO_GETPIVOT_CORE_MODEL_BASE_CONTENTSECTION__JSONOBJECTMAPPER.parse(jsonParser);
          // The item mapper returns null for non-object elements, and those nulls are kept in the
          // list.
          collection1.add(item1);
        }
        instance.mContentSections = collection1;
      } else {
        instance.mContentSections = null;
      }
    } else if ("detail".equals(fieldName)) {
      // Strings are taken as-is, and other scalars become their text form. JSON null and
      // structured values give null.
      instance.mDetail = jsonParser.getValueAsString((String) null);
    } else if ("image".equals(fieldName)) {
      instance.mImage = IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("origin".equals(fieldName)) {
      instance.mOrigin = jsonParser.getValueAsString((String) null);
    } else if ("products".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Product> collection2 = new ArrayList<Product>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Product item2;
          item2 = IO_GETPIVOT_CORE_MODEL_BASE_PRODUCT__JSONOBJECTMAPPER.parse(jsonParser);
          collection2.add(item2);
        }
        instance.mProducts = collection2;
      } else {
        instance.mProducts = null;
      }
    } else if ("source".equals(fieldName)) {
      instance.mSource = jsonParser.getValueAsString((String) null);
    } else if ("source_url".equals(fieldName)) {
      instance.mSourceUrl = jsonParser.getValueAsString((String) null);
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Bundle object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets an enclosing mapper write these fields inside an object it opened itself.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null fields are left out of the output rather than written as JSON null, which reads back as
    // null anyway.
    if (object.getAuthor() != null) {
      jsonGenerator.writeFieldName("author");
      IO_GETPIVOT_CORE_MODEL_BASE_AUTHOR__JSONOBJECTMAPPER.serialize(object.getAuthor(), jsonGenerator, true);
    }
    if (object.mBundlePrice != null) {
      jsonGenerator.writeFieldName("bundle_price");
      IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.serialize(object.mBundlePrice, jsonGenerator, true);
    }
    List<ContentSection> contentSections = object.getContentSections();
    if (contentSections != null) {
      jsonGenerator.writeFieldName("content_sections");
      jsonGenerator.writeStartArray();
      // Null elements are dropped on write, so a list parsed from [null, {...}] serializes with
      // one fewer entry.
      for (ContentSection element : contentSections) {
        if (element != null) {
          IO_GETPIVOT_CORE_MODEL_BASE_CONTENTSECTION__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getDetail() != null) {
      jsonGenerator.writeStringField("detail", object.getDetail());
    }
    if (object.getImage() != null) {
      jsonGenerator.writeFieldName("image");
      IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER.serialize(object.getImage(), jsonGenerator, true);
    }
    if (object.getOrigin() != null) {
      jsonGenerator.writeStringField("origin", object.getOrigin());
    }
    List<Product> products = object.getProducts();
    if (products != null) {
      jsonGenerator.writeFieldName("products");
      jsonGenerator.writeStartArray();
      for (Product element : products) {
        if (element != null) {
          IO_GETPIVOT_CORE_MODEL_BASE_PRODUCT__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getSource() != null) {
      jsonGenerator.writeStringField("source", object.getSource());
    }
    if (object.getSourceUrl() != null) {
      jsonGenerator.writeStringField("source_url", object.getSourceUrl());
    }
    // Parent fields go into the same object. Passing false keeps the parent mapper from writing
    // its own braces.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
