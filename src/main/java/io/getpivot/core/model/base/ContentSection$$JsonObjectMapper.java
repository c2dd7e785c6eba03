/*
 * Reads and writes a ContentSection as a JSON object using streaming Jackson calls. parse walks
 * the object's fields and hands each name to parseField. parseField fills contents, display_type
 * and options itself and passes any other name to the PivotModel mapper. serialize mirrors this:
 * it writes its own three fields, then asks the PivotModel mapper to add its fields inside the
 * same object. Nested blocks and options go through their own mappers, which are fetched once into
 * static fields.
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

public final class ContentSection$$JsonObjectMapper extends JsonMapper<ContentSection> {
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
  private static final JsonMapper<ContentBlock> IO_GETPIVOT_CORE_MODEL_BASE_CONTENTBLOCK__JSONOBJECTMAPPER = LoganSquare.mapperFor(ContentBlock.class);
  private static final JsonMapper<Options> IO_GETPIVOT_CORE_MODEL_BASE_OPTIONS__JSONOBJECTMAPPER = LoganSquare.mapperFor(Options.class);
  @Override
  public ContentSection parse(JsonParser jsonParser) throws IOException {
    ContentSection instance = new ContentSection();
    // A parser that has not been advanced yet has no current token, so one step moves it onto the
    // opening brace. A parser already positioned by a caller is left where it is.
    if (jsonParser.getCurrentToken() == null){
      jsonParser.nextToken();
    }
    // Anything other than an object, such as a JSON null or a number, yields null. skipChildren
    // passes over the contents of an array so the caller's parser stays in step.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips a nested object or array value that parseField left unread. After a nested mapper
      // has consumed its object, the parser sits on END_OBJECT and this call does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }
  @Override
  public void parseField(ContentSection instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("contents".equals(fieldName)) {
      // Only an array fills the list. Any other value, including JSON null, sets mContents to
      // null. An empty array therefore gives an empty list, while a null or missing field gives
      // null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<ContentBlock> list = new ArrayList<ContentBlock>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each element is handed to the ContentBlock mapper while positioned on its first token,
          // and whatever that mapper returns is added unchanged.
          ContentBlock lowerItem = IO_GETPIVOT_CORE_MODEL_BASE_CONTENTBLOCK__JSONOBJECTMAPPER.parse(jsonParser);

          list.add(lowerItem);

        }
        instance.mContents = list;
      } else {
        instance.mContents = null;
      }
    } else if ("display_type".equals(fieldName)) {
      // A string comes back as is and a number or boolean as its text. JSON null, an array or an
      // object gives null.
      instance.mDisplayType = jsonParser.getValueAsString((String) null);
    } else if ("options".equals(fieldName)) {
      instance.mOptions = IO_GETPIVOT_CORE_MODEL_BASE_OPTIONS__JSONOBJECTMAPPER.parse(jsonParser);
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(ContentSection object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // A null list writes no contents key at all. Null elements inside a list are dropped, so a
    // list of three with one null comes out as an array of two.
    List<ContentBlock> lcontents = object.getContents();
    if (lcontents != null) {
      jsonGenerator.writeFieldName("contents");
      jsonGenerator.writeStartArray();
      for (ContentBlock element : lcontents) {
        if (element != null) {
          IO_GETPIVOT_CORE_MODEL_BASE_CONTENTBLOCK__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (object.getDisplayType() != null) {
      jsonGenerator.writeStringField("display_type", object.getDisplayType());
    }

    if (object.getOptions() != null) {
      jsonGenerator.writeFieldName("options");
      IO_GETPIVOT_CORE_MODEL_BASE_OPTIONS__JSONOBJECTMAPPER.serialize(object.getOptions(), jsonGenerator, true);
    }

    // Passing false makes the PivotModel mapper write its fields into the object opened above
    // instead of opening one of its own.
    parentObjectMapper.serialize(object, jsonGenerator, false);

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
