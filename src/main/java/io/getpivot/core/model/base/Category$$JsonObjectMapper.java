/*
 * Converts Category objects to and from JSON using LoganSquare's JsonMapper contract over
 * Jackson's streaming parser and generator. parse steps through the keys of one JSON object and
 * hands each value to parseField. parseField stores the value on the instance, reaches nested
 * objects and arrays through the shared static mappers, and passes any key it does not know to the
 * PivotModel mapper. serialize works the other way round: it writes each non-null Category field
 * in a fixed order, then has the PivotModel mapper add the inherited fields inside the same JSON
 * object.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.getpivot.core.api.response.SortResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Class for serializing/parsing Category objects
 */
public final class Category$$JsonObjectMapper extends JsonMapper<Category> {
  /**
   * Handles every key Category does not declare itself, both when parsing and when writing the
   * inherited fields.
   */
  private final static JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
  /**
   * Looked up once and reused for each element of the nested "children" array, so category trees
   * of any depth go through the same mapping.
   */
  private final static JsonMapper<Category> categoryMapper = LoganSquare.mapperFor(Category.class);
  private final static JsonMapper<Meta> METAMapper = LoganSquare.mapperFor(Meta.class);
  private final static JsonMapper<Category.FilteringStatus> FILTERINGSTATUSMapper = LoganSquare.mapperFor(Category.FilteringStatus.class);
  private final static JsonMapper<SortResponse> SORTRESPONSEMapper = LoganSquare.mapperFor(SortResponse.class);
  private final static JsonMapper<Product> PRODUCTMapper = LoganSquare.mapperFor(Product.class);

  /**
   * Returns null rather than an instance when jsonParser.getCurrentToken() is not START_OBJECT, so callers must
   * allow null children, filtering, meta and sorting.
   */
  @Override
  public Category parse(JsonParser jsonParser) throws IOException {
    Category instance = new Category();
    // A freshly created parser has no current token yet, so it is advanced once; a parser already
    // placed on a value by an outer mapper is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // skipChildren consumes a whole array value so the caller's parser stays aligned after this
      // null result.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the key to its value, which is where parseField expects the parser to sit.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Consumes any object or array value that parseField left unread, such as one under an
      // unknown key, so the next nextToken lands on the following key or END_OBJECT.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Category instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("children".equals(fieldName)) {
      // Any non-array value, JSON null included, leaves mChildren null rather than an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Category> list = new ArrayList<>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // An element that is not an object is added as null, so [{"label":"a"}, 3] gives a
          // two-entry list whose second entry is null.
          list.add(categoryMapper.parse(jsonParser));
        }
        instance.mChildren = list;
      } else {
        instance.mChildren = null;
      }
    } else if ("filtering".equals(fieldName)) {
      instance.mFilteringStatus = FILTERINGSTATUSMapper.parse(jsonParser);
    } else if ("label".equals(fieldName)) {
      // Non-string scalars come back as their text; null, objects and arrays give null.
      instance.mLabel = jsonParser.getValueAsString((String) null);
    } else if ("meta".equals(fieldName)) {
      instance.mMeta = METAMapper.parse(jsonParser);
    } else if ("products".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Product> list = new ArrayList<>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(PRODUCTMapper.parse(jsonParser));
        }
        instance.mProducts = list;
      } else {
        instance.mProducts = null;
      }
    } else if ("sorting".equals(fieldName)) {
      instance.mSortResponse = SORTRESPONSEMapper.parse(jsonParser);
    } else {
      // Each remaining key is left to the PivotModel mapper.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Category object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<Category> lista = object.getChildren();
    if (lista != null) {
      jsonGenerator.writeFieldName("children");
      jsonGenerator.writeStartArray();
      for (Category category : lista) {
        // Null entries are skipped, so the list [a, null] is written as a one-element array and
        // parses back with one entry.
        if (category != null) {
          categoryMapper.serialize(category, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getFilteringStatus() != null) {
      jsonGenerator.writeFieldName("filtering");
      FILTERINGSTATUSMapper.serialize(object.getFilteringStatus(), jsonGenerator, true);
    }
    if (object.getLabel() != null) {
      jsonGenerator.writeStringField("label", object.getLabel());
    }
    if (object.getMeta() != null) {
      jsonGenerator.writeFieldName("meta");
      METAMapper.serialize(object.getMeta(), jsonGenerator, true);
    }
    List<Product> lista2 = object.getProducts();
    if (lista2 != null) {
      jsonGenerator.writeFieldName("products");
      jsonGenerator.writeStartArray();
      for (Product product : lista2) {
        if (product != null) {
          PRODUCTMapper.serialize(product, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getSortResponse() != null) {
      jsonGenerator.writeFieldName("sorting");
      SORTRESPONSEMapper.serialize(object.getSortResponse(), jsonGenerator, true);
    }
    // Called with writeStartAndEnd false so the inherited fields land in the object opened above,
    // after the Category fields and before END_OBJECT.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
