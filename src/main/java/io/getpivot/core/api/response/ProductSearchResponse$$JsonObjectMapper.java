/*
 * Maps a product search JSON object to and from ProductSearchResponse. The "meta" value goes
 * through the Meta mapper, and the "products" array is read one element at a time through the
 * Product mapper. Every other key goes to the PivotModel mapper, so inherited fields are filled
 * from the same object. serialize writes meta and products, then has the parent mapper add its
 * fields with writeStartAndEnd false, so all of them end up inside one JSON object.
 */
package io.getpivot.core.api.response;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.getpivot.core.model.base.Meta;
import io.getpivot.core.model.base.PivotModel;
import io.getpivot.core.model.base.Product;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ProductSearchResponse$$JsonObjectMapper extends JsonMapper<ProductSearchResponse> {
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
  private static final JsonMapper<Meta> IO_GETPIVOT_CORE_MODEL_BASE_META__JSONOBJECTMAPPER = LoganSquare.mapperFor(Meta.class);
  private static final JsonMapper<Product> IO_GETPIVOT_CORE_MODEL_BASE_PRODUCT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Product.class);

  @Override
  public ProductSearchResponse parse(JsonParser jsonParser) throws IOException {
    ProductSearchResponse instance = new ProductSearchResponse();
    if (jsonParser.getCurrentToken() == null) {
      // A parser that has not read anything yet is moved to its first token, so the object check
      // below can see it.
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips an object or array value that parseField did not consume, for example one under a
      // key the parent mapper ignores. After a value that was already read, it has no effect.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ProductSearchResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("meta".equals(fieldName)) {
      instance.mMeta = IO_GETPIVOT_CORE_MODEL_BASE_META__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("products".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Product> collection1 = new ArrayList<Product>();
        // Each pass moves onto the next element. A JSON null element comes back from the Product
        // mapper as null and is still added, so [null, {...}] gives a list of two items.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Product collection1_item = IO_GETPIVOT_CORE_MODEL_BASE_PRODUCT__JSONOBJECTMAPPER.parse(jsonParser);

          collection1.add(collection1_item);
        }
        instance.mProducts = collection1;
      } else {
        // A value that is not an array, including JSON null, sets the list to null.
        instance.mProducts = null;
      }
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(ProductSearchResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.getMeta() != null) {
      jsonGenerator.writeFieldName("meta");
      IO_GETPIVOT_CORE_MODEL_BASE_META__JSONOBJECTMAPPER.serialize(object.getMeta(), jsonGenerator, true);
    }

    List<Product> lparamproducts = object.getProducts();
    if (lparamproducts != null) {
      jsonGenerator.writeFieldName("products");
      jsonGenerator.writeStartArray();

      for (Product element : lparamproducts) {
        // Null entries are left out on output, so the two-item list above is written as a
        // one-element array.
        if (element != null) {
          IO_GETPIVOT_CORE_MODEL_BASE_PRODUCT__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
