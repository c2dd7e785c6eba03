/*
 * Converts Styles to and from JSON, where each of four keys (large, original, square, thumb) holds
 * a nested object handled by the SizedImage mapper. parse loops over the fields, and parseField
 * sends each known key to that mapper and any other key to the PivotModel mapper. serialize writes
 * each non-null image as a named nested object, then adds the parent's fields to the same object.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Styles$$JsonObjectMapper extends JsonMapper<Styles> {
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
  /**
   * Mapper for the nested image objects, fetched once and shared by all four keys for both reading
   * and writing.
   */
  private static final JsonMapper<SizedImage> sizedImageObjectMapper = LoganSquare.mapperFor(SizedImage.class);

  @Override
  public Styles parse(JsonParser jsonParser) throws IOException {
    Styles instance = new Styles();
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
      // After a nested image parse the parser normally rests on a closing token, where
      // skipChildren does nothing; it matters only for a nested value that no handler consumed.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Styles instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("large".equals(fieldName)) {
      // Each image key is read by the SizedImage mapper, starting from the value token the loop in
      // parse stepped onto.
      instance.mLarge = sizedImageObjectMapper.parse(jsonParser);
      return;
    }
    if ("original".equals(fieldName)) {
      instance.mOriginal = sizedImageObjectMapper.parse(jsonParser);
      return;
    }
    if ("square".equals(fieldName)) {
      instance.mSquare = sizedImageObjectMapper.parse(jsonParser);
      return;
    }
    if ("thumb".equals(fieldName)) {
      instance.mThumb = sizedImageObjectMapper.parse(jsonParser);
      return;
    }
    // Keys not matched above go to the PivotModel mapper.
    parentObjectMapper.parseField(instance, fieldName, jsonParser);
  }

  @Override
  public void serialize(Styles object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null image is left out entirely rather than written as JSON null.
    if (object.getLarge() != null) {
      // The field name is written here, and the nested mapper is passed true so it writes its own
      // braces; the parent call below passes false and writes into this object instead.
      jsonGenerator.writeFieldName("large");
      sizedImageObjectMapper.serialize(object.getLarge(), jsonGenerator, true);
    }
    if (object.getOriginal() != null) {
      jsonGenerator.writeFieldName("original");
      sizedImageObjectMapper.serialize(object.getOriginal(), jsonGenerator, true);
    }
    if (object.getSquare() != null) {
      jsonGenerator.writeFieldName("square");
      sizedImageObjectMapper.serialize(object.getSquare(), jsonGenerator, true);
    }
    if (object.getThumb() != null) {
      jsonGenerator.writeFieldName("thumb");
      sizedImageObjectMapper.serialize(object.getThumb(), jsonGenerator, true);
    }
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
