/*
 * Converts a Filter to and from a JSON object with key, label, type and a values array of options,
 * each option going through the Filter.Option mapper. Filter has no parent mapper, so parseField
 * ignores names it does not know and the parse loop's skipChildren discards their values.
 * serialize reads the fields directly and writes only those that are non-null.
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

public final class Filter$$JsonObjectMapper extends JsonMapper<Filter> {
  private static final JsonMapper<Filter.Option> IO_GETPIVOT_CORE_MODEL_BASE_FILTER_OPTION__JSONOBJECTMAPPER = LoganSquare.mapperFor(Filter.Option.class);
  @Override
  public Filter parse(JsonParser jsonParser) throws IOException {
    Filter instance = new Filter();
    // Steps onto the first token when the parser has not been started.
    if (jsonParser.getCurrentToken() == null){
      jsonParser.nextToken();
    }
    // Any non-object input gives null, and the contents of an array are skipped.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Discards the object or array value of a field that parseField ignored, so the next
      // iteration lands on the next name.
      jsonParser.skipChildren();
    }
    return instance;
  }
  @Override
  public void parseField(Filter instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Only these four names are read; any other name is left for the caller's skipChildren.
    if ("key".equals(fieldName)) {
      instance.mKey = jsonParser.getValueAsString((String) null);
    } else if ("label".equals(fieldName)) {
      instance.mLabel = jsonParser.getValueAsString((String) null);
    } else if ("type".equals(fieldName)) {
      instance.mType = jsonParser.getValueAsString((String) null);
    } else if ("values".equals(fieldName)) {
      // Only an array fills mValues. JSON null or a scalar sets it to null, while an empty array
      // gives an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<Filter.Option> list = new ArrayList<Filter.Option>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // The option mapper returns null for an element that is not an object, and that null is
          // added to the list as an entry.
          Filter.Option lowerItem = IO_GETPIVOT_CORE_MODEL_BASE_FILTER_OPTION__JSONOBJECTMAPPER.parse(jsonParser);

          list.add(lowerItem);

        }
        instance.mValues = list;
      } else {
        instance.mValues = null;
      }
    }
  }

  @Override
  public void serialize(Filter object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Fields are read directly rather than through getters, and null ones are omitted.
    if (object.mKey != null) {
      jsonGenerator.writeStringField("key", object.mKey);
    }

    if (object.mLabel != null) {
      jsonGenerator.writeStringField("label", object.mLabel);
    }

    if (object.mType != null) {
      jsonGenerator.writeStringField("type", object.mType);
    }

    List<Filter.Option> list = object.mValues;
    if (list != null) {
      jsonGenerator.writeFieldName("values");
      jsonGenerator.writeStartArray();
      for (Filter.Option element : list) {
        // Null options are dropped, so a list holding one option and one null entry is written as
        // a one-element array.
        if (element != null) {
          IO_GETPIVOT_CORE_MODEL_BASE_FILTER_OPTION__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
