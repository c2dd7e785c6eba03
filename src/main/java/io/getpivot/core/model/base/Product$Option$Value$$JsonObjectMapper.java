/*
 * Converts Product.Option.Value to and from JSON with LoganSquare. parse walks one object and
 * hands each field to parseField. parseField reads the nested image and the label, and passes
 * other names to the PivotModel mapper. serialize writes image and label when they are present,
 * then the parent's fields, inside one object.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Product$Option$Value$$JsonObjectMapper extends JsonMapper<Product.Option.Value> {
  /**
   * Handles fields other than image and label, and writes the inherited fields during serialize.
   */
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
  private static final JsonMapper<Image> IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Image.class);

  @Override
  public Product.Option.Value parse(JsonParser jsonParser) throws IOException {
    Product.Option.Value instance = new Product.Option.Value();
    // Moves onto the first token only on a parser that has not started yet.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value gives null, so a JSON null element in an option's values list becomes a
    // null entry.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips nested values that were not read, so unknown object or array fields do not break the
      // loop.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Product.Option.Value instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("image".equals(fieldName)) {
      // The image mapper returns null for JSON null or for any non-object value.
      instance.image = IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("label".equals(fieldName)) {
      // getValueAsString gives null for JSON null and for structured values.
      instance.label = jsonParser.getValueAsString((String) null);
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Product.Option.Value object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // A null image or label leaves its key out of the output.
    if (object.getImage() != null) {
      jsonGenerator.writeFieldName("image");
      IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER.serialize(object.getImage(), jsonGenerator, true);
    }

    if (object.getLabel() != null) {
      jsonGenerator.writeStringField("label", object.getLabel());
    }


    // false makes the parent add its fields to this object without opening a new one.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
