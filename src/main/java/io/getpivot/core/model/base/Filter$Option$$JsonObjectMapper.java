/*
 * Reads and writes a Filter.Option as a JSON object with two string fields, label and value. parse
 * loops over the fields and parseField assigns the two it recognises, ignoring every other name.
 * serialize writes whichever of the two is non-null.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Filter$Option$$JsonObjectMapper extends JsonMapper<Filter.Option> {
  @Override
  public Filter.Option parse(JsonParser jsonParser) throws IOException {
    Filter.Option instance = new Filter.Option();
    if (jsonParser.getCurrentToken() == null){
      jsonParser.nextToken();
    }
    // Returns null for anything but an object; Filter$$JsonObjectMapper then adds that null to its
    // values list.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the object or array value of an ignored field, keeping the loop on field names.
      jsonParser.skipChildren();
    }
    return instance;
  }
  @Override
  public void parseField(Filter.Option instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("label".equals(fieldName)) {
      instance.mLabel = jsonParser.getValueAsString((String) null);
    } else if ("value".equals(fieldName)) {
      // A number such as 5 is stored as the text "5". JSON null, arrays and objects give null.
      instance.mValue = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(Filter.Option object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Null strings are omitted, so an option with neither field set is written as an empty object.
    if (object.mLabel != null) {
      jsonGenerator.writeStringField("label", object.mLabel);
    }

    if (object.mValue != null) {
      jsonGenerator.writeStringField("value", object.mValue);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
