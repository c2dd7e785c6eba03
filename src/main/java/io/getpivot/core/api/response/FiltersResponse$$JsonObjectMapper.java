/*
 * Converts a FiltersResponse to and from JSON: a "filters" array whose elements go through the
 * Filter mapper, and a "category" object handled by the Links mapper. parse loops over the keys
 * and passes each one to parseField, which fills the list or the links. serialize writes the links
 * first and then the array, skipping nulls at both levels. Both nested mappers are fetched once
 * into static fields and reused.
 */
package io.getpivot.core.api.response;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class FiltersResponse$$JsonObjectMapper extends JsonMapper<io.getpivot.core.api.response.FiltersResponse> {
  private static final JsonMapper<io.getpivot.core.model.base.Filter> IO_GETPIVOT_CORE_MODEL_BASE_FILTER__JSONOBJECTMAPPER = LoganSquare.mapperFor(io.getpivot.core.model.base.Filter.class);
  private static final JsonMapper<io.getpivot.core.api.response.FiltersResponse.Links> IO_GETPIVOT_CORE_API_RESPONSE_FILTERSRESPONSE_LINKS__JSONOBJECTMAPPER = LoganSquare.mapperFor(io.getpivot.core.api.response.FiltersResponse.Links.class);

  @Override
  public io.getpivot.core.api.response.FiltersResponse parse(JsonParser jsonParser) throws IOException {
    io.getpivot.core.api.response.FiltersResponse instance = new io.getpivot.core.api.response.FiltersResponse();
    if (jsonParser.getCurrentToken() == null) {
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
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(io.getpivot.core.api.response.FiltersResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    // The negated test sends "category" to the else branch and every other key into the filters
    // check. Inside that check, all keys other than "filters" are ignored.
    if (!"category".equals(fieldName)) {
      if ("filters".equals(fieldName)) {
        // Anything other than an array, such as null or an object, leaves mFilters null rather
        // than empty. An empty array [] gives an empty list.
        if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
          ArrayList<io.getpivot.core.model.base.Filter> collection = new ArrayList<io.getpivot.core.model.base.Filter>();
          // Each nextToken moves onto the next element, and the Filter mapper consumes that
          // element whole. An element given as null is added as a null entry, so [{...}, null]
          // yields a list of two.
          while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
            collection.add(IO_GETPIVOT_CORE_MODEL_BASE_FILTER__JSONOBJECTMAPPER.parse(jsonParser));
          }
          instance.mFilters = collection;
        } else  {
          instance.mFilters = null;
        }
      }
    }else {
      // A category value that is not an object yields null links.
      instance.mCategoryLinks = IO_GETPIVOT_CORE_API_RESPONSE_FILTERSRESPONSE_LINKS__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(io.getpivot.core.api.response.FiltersResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getCategoryLinks() != null) {
      jsonGenerator.writeFieldName("category");
      IO_GETPIVOT_CORE_API_RESPONSE_FILTERSRESPONSE_LINKS__JSONOBJECTMAPPER.serialize(object.getCategoryLinks(), jsonGenerator, true);
    }
    // Read once into a local so the null check and the loop see the same list.
    List<io.getpivot.core.model.base.Filter> filters = object.getFilters();
    if (filters != null) {
      jsonGenerator.writeFieldName("filters");
      jsonGenerator.writeStartArray();
      for (io.getpivot.core.model.base.Filter element : filters) {
        // Null entries are dropped, so the list [a, null, b] is written as a two-element array,
        // and parsing it back gives two filters.
        if (element != null) {
          IO_GETPIVOT_CORE_MODEL_BASE_FILTER__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
