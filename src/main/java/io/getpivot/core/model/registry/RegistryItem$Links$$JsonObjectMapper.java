/*
 * Converts RegistryItem.Links to and from JSON the same way the item mapper does. parse walks one
 * object, and parseField sets product_url and hands every other name to the PivotModel mapper.
 * serialize writes product_url and then lets that mapper add the base fields to the same object.
 */
package io.getpivot.core.model.registry;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.getpivot.core.model.base.PivotModel;

import java.io.IOException;

public final class RegistryItem$Links$$JsonObjectMapper extends JsonMapper<RegistryItem.Links> {
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);

  @Override
  public RegistryItem.Links parse(JsonParser jsonParser) throws IOException {
    RegistryItem.Links instance = new RegistryItem.Links();
    // A fresh parser is advanced onto its first token; one already placed by the RegistryItem
    // mapper stays where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object is skipped and yields null
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested value that parseField left unread, so the loop resumes at the next field
      // name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(RegistryItem.Links instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("product_url".equals(fieldName)) {
      // A JSON null gives null here.
      instance.mProductUrl = jsonParser.getValueAsString((String) null);
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(RegistryItem.Links object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null URL is left out entirely rather than written as JSON null.
    if (object.getProductUrl() != null) {
      jsonGenerator.writeStringField("product_url", object.getProductUrl());
    }
    // false keeps the base fields inside this same object.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
