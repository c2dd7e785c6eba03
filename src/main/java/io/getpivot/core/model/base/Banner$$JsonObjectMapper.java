/*
 * Converts Banner objects to and from JSON with the Jackson streaming API. parse loops over the
 * keys of one object and routes each key through parseField. Keys other than image and target go
 * to the PivotModel mapper. serialize writes the non-null own fields, then the inherited ones into
 * the same object.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

public final class Banner$$JsonObjectMapper extends JsonMapper<Banner> {
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
  private static final JsonMapper<Image> IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Image.class);

  public Banner parse(JsonParser jsonParser) throws IOException {
    Banner instance = new Banner();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than a JSON object, including a JSON null, makes parse return null.
    // skipChildren keeps the parser aligned past an array.
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // This skips any object or array value that parseField left unconsumed, so the loop resumes
      // at the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(Banner instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("image".equals(fieldName)) {
      // The image object is parsed by the Image mapper, which stops on its closing brace. A JSON
      // null here gives a null image.
      instance.mImage = IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("target".equals(fieldName)) {
      // Numbers and booleans are kept as their text, and a JSON null or a non-scalar value gives
      // null.
      instance.mTarget = jsonParser.getValueAsString((String) null);
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  public void serialize(Banner object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Absent values are left out instead of being written as JSON null.
    if (object.getImage() != null) {
      jsonGenerator.writeFieldName("image");
      IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER.serialize(object.getImage(), jsonGenerator, true);
    }
    if (object.getTarget() != null) {
      jsonGenerator.writeStringField("target", object.getTarget());
    }
    // Passing false makes the PivotModel fields share this object's braces.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
