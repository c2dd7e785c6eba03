/*
 * Converts ContentBlock objects to and from JSON over Jackson's streaming API. parse walks the
 * keys of one object and passes each value to parseField, which keeps "text" and "options" and
 * leaves every other key to the PivotModel mapper. serialize writes the two own fields when they
 * are set, then lets the PivotModel mapper add the inherited ones inside the same object.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Class for serializing/parsing ContentBlock objects
 */
public final class ContentBlock$$JsonObjectMapper extends JsonMapper<ContentBlock> {
  private final static JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
  private final static JsonMapper<Options> OPTIONSMapper = LoganSquare.mapperFor(Options.class);

  /**
   * Returns null instead of an instance when jsonParser.getCurrentToken() is not START_OBJECT, so callers must
   * handle null blocks.
   */
  @Override
  public ContentBlock parse(JsonParser jsonParser) throws IOException {
    ContentBlock instance = new ContentBlock();
    // Advances a parser that has not started yet; one already on a value is left in place.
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
      // Consumes any nested value parseField left unread, so the loop's next token is the
      // following key or END_OBJECT.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ContentBlock instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("options".equals(fieldName)) {
      instance.mOptions = OPTIONSMapper.parse(jsonParser);
    } else if ("text".equals(fieldName)) {
      instance.mText = jsonParser.getValueAsString((String) null);
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(ContentBlock object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getOptions() != null) {
      jsonGenerator.writeFieldName("options");
      OPTIONSMapper.serialize(object.getOptions(), jsonGenerator, true);
    }
    if (object.getText() != null) {
      // Text is omitted when null, so a block without text round-trips with no "text" key.
      jsonGenerator.writeStringField("text", object.getText());
    }
    // false keeps the inherited fields inside the object opened here instead of starting a new
    // one.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
