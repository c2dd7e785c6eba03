/*
 * Converts a Config to and from JSON using a streaming Jackson parser and generator. parse walks
 * the top-level object one field at a time and hands each value to parseField. parseField fills
 * Config's own fields, delegates nested objects to per-type mappers held in static fields, and
 * passes any other name to the PivotModel mapper. serialize writes the non-null Config fields,
 * then lets the parent mapper add its own fields inside the same braces.
 */
package io.getpivot.core.model.config;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.getpivot.core.model.base.PivotModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Config$$JsonObjectMapper extends JsonMapper<Config> {
  /**
   * Handles the fields Config inherits from PivotModel. It is the fallback in parseField and the
   * last step of serialize.
   */
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
  /**
   * Nested-type mappers are looked up once, when the class loads, and every parse and serialize
   * call shares them.
   */
  private static final JsonMapper<Navigation> IO_GETPIVOT_CORE_MODEL_CONFIG_NAVIGATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(Navigation.class);
  private static final JsonMapper<MinimumClientVersion> IO_GETPIVOT_CORE_MODEL_CONFIG_MINIMUMCLIENTVERSION__JSONOBJECTMAPPER = LoganSquare.mapperFor(MinimumClientVersion.class);
  private static final JsonMapper<SystemStatus> IO_GETPIVOT_CORE_MODEL_CONFIG_SYSTEMSTATUS__JSONOBJECTMAPPER = LoganSquare.mapperFor(SystemStatus.class);
  private static final JsonMapper<Config.Links> IO_GETPIVOT_CORE_MODEL_CONFIG_CONFIG_LINKS__JSONOBJECTMAPPER = LoganSquare.mapperFor(Config.Links.class);

  @Override
public Config parse(JsonParser jsonParser) throws IOException {
    Config instance = new Config();
    // A fresh parser has no current token yet, so it is advanced once. When called for a nested
    // value, the parser already sits on its START_OBJECT and must not move.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything but an object, such as JSON null or a string, yields null. skipChildren consumes an
    // array's whole subtree so the caller's next token lies past it.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass moves to a field name, then to its value. After parseField, skipChildren steps
    // over an object or array value that nothing consumed, so the next nextToken lands on the next
    // field name. An empty object returns a Config with every field at its default.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
public void parseField(Config instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("links".equals(fieldName)) {
      instance.links = IO_GETPIVOT_CORE_MODEL_CONFIG_CONFIG_LINKS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("expire_at".equals(fieldName)) {
      instance.mExpireAt = jsonParser.getValueAsString((String) null);
    } else if ("minimum_version".equals(fieldName)) {
      instance.mMinimumVersion = IO_GETPIVOT_CORE_MODEL_CONFIG_MINIMUMCLIENTVERSION__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("navigation".equals(fieldName)) {
      // Only an array fills the list; null or any other value sets it to null, and [] gives an
      // empty list. An element that is not an object is added as null, because the Navigation
      // mapper returns null for it.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<Navigation> navigationList = new ArrayList<Navigation>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          navigationList.add(IO_GETPIVOT_CORE_MODEL_CONFIG_NAVIGATION__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.mNavigationList = navigationList;
      } else {
        instance.mNavigationList = null;
      }
    } else if ("system_status".equals(fieldName)) {
      instance.mSystemStatus = IO_GETPIVOT_CORE_MODEL_CONFIG_SYSTEMSTATUS__JSONOBJECTMAPPER.parse(jsonParser);
    } else {
      // Names not matched above go to the parent mapper.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
public void serialize(Config object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null fields are left out rather than written as JSON null. Parsing an absent key leaves the
    // field unset, so the round trip matches.
    if (object.getLinks() != null) {
      jsonGenerator.writeFieldName("links");
      IO_GETPIVOT_CORE_MODEL_CONFIG_CONFIG_LINKS__JSONOBJECTMAPPER.serialize(object.getLinks(), jsonGenerator, true);
    }
    if (object.mExpireAt != null) {
      jsonGenerator.writeStringField("expire_at", object.mExpireAt);
    }
    if (object.mMinimumVersion != null) {
      jsonGenerator.writeFieldName("minimum_version");
      IO_GETPIVOT_CORE_MODEL_CONFIG_MINIMUMCLIENTVERSION__JSONOBJECTMAPPER.serialize(object.mMinimumVersion, jsonGenerator, true);
    }
    List<Navigation> navigationList = object.mNavigationList;
    if (navigationList != null) {
      jsonGenerator.writeFieldName("navigation");
      // A non-null empty list is written as "navigation": []. Null entries are dropped, so [a,
      // null] comes back as [a].
      jsonGenerator.writeStartArray();
      for (Navigation navigation : navigationList) {
        if (navigation != null) {
          IO_GETPIVOT_CORE_MODEL_CONFIG_NAVIGATION__JSONOBJECTMAPPER.serialize(navigation, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getSystemStatus() != null) {
      jsonGenerator.writeFieldName("system_status");
      IO_GETPIVOT_CORE_MODEL_CONFIG_SYSTEMSTATUS__JSONOBJECTMAPPER.serialize(object.getSystemStatus(), jsonGenerator, true);
    }
    // Passing false keeps the parent from opening a second object, so its fields land in this one,
    // after Config's own.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
