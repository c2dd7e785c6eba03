/*
 * Maps a DetailSection to and from a JSON object with four string fields: content, key, label and
 * style. Every other field name is passed to the PivotModel mapper, for both reading and writing.
 * parse drives the field loop and parseField assigns one value at a time. serialize writes the
 * non-null strings and then lets the parent mapper add its fields inside the same object.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DetailSection$$JsonObjectMapper extends JsonMapper<DetailSection> {
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
  @Override
  public DetailSection parse(JsonParser jsonParser) throws IOException {
    DetailSection instance = new DetailSection();
    // A parser that has not been started is moved onto its first token.
    if (jsonParser.getCurrentToken() == null){
      jsonParser.nextToken();
    }
    // A non-object value yields null instead of a section, and any array or object under it is
    // skipped.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Passes over any nested value that parseField did not consume, so the loop's next step
      // lands on the following field name.
      jsonParser.skipChildren();
    }
    return instance;
  }
  @Override
  public void parseField(DetailSection instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("content".equals(fieldName)) {
      // Strings pass through and numbers or booleans become their text. JSON null, arrays and
      // objects give null.
      instance.mContent = jsonParser.getValueAsString((String) null);
    } else if ("key".equals(fieldName)) {
      instance.mKey = jsonParser.getValueAsString((String) null);
    } else if ("label".equals(fieldName)) {
      instance.mLabel = jsonParser.getValueAsString((String) null);
    } else if ("style".equals(fieldName)) {
      instance.mStyle = jsonParser.getValueAsString((String) null);
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(DetailSection object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Null fields are left out, so reading the output back leaves them null again.
    if (object.getContent() != null) {
      jsonGenerator.writeStringField("content", object.getContent());
    }

    if (object.getKey() != null) {
      jsonGenerator.writeStringField("key", object.getKey());
    }

    if (object.getLabel() != null) {
      jsonGenerator.writeStringField("label", object.getLabel());
    }

    if (object.getStyle() != null) {
      jsonGenerator.writeStringField("style", object.getStyle());
    }

    // Passing false keeps the inherited fields inside the object opened here.
    parentObjectMapper.serialize(object, jsonGenerator, false);

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
