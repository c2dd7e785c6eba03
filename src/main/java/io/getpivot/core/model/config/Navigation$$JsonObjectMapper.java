/*
 * Converts Navigation objects to and from JSON through the Jackson streaming parser and generator.
 * parse walks the object's fields and hands each one to parseField. parseField fills icon_name,
 * is_primary, label and the items array, and passes any other key to the PivotModel mapper so
 * inherited fields are filled too. serialize writes the same keys, then lets the PivotModel mapper
 * append its fields into the same object. Each items element is read and written by the Playlist
 * mapper; both mappers are looked up once and held in static fields.
 */
package io.getpivot.core.model.config;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.getpivot.core.model.base.PivotModel;
import io.getpivot.core.model.playlists.Playlist;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Navigation$$JsonObjectMapper extends JsonMapper<Navigation> {
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
  private static final JsonMapper<Playlist> IO_GETPIVOT_CORE_MODEL_PLAYLISTS_PLAYLIST__JSONOBJECTMAPPER = LoganSquare.mapperFor(Playlist.class);

  @Override
  public Navigation parse(JsonParser jsonParser) throws IOException {
    Navigation instance = new Navigation();
    // A fresh parser has no current token yet, so it is advanced once to reach the first token; a
    // parser already positioned by an enclosing mapper is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, such as a JSON null or a string, yields null instead of a
    // Navigation; skipChildren steps past it if it is an array.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // When parseField leaves a nested object or array unconsumed, such as items given as an
      // object, this skips to its end so the loop resumes at the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Navigation instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("icon_name".equals(fieldName)) {
      instance.mIconName = jsonParser.getValueAsString((String) null);
    } else if ("is_primary".equals(fieldName)) {
      instance.mIsPrimary = jsonParser.getValueAsBoolean();
    } else if ("label".equals(fieldName)) {
      instance.mLabel = jsonParser.getValueAsString((String) null);
    } else if ("items".equals(fieldName)) {
      // Only a JSON array fills the list; a null or any other value for items sets the list to
      // null rather than keeping an earlier one.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Playlist> collection1 = new ArrayList<Playlist>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(IO_GETPIVOT_CORE_MODEL_PLAYLISTS_PLAYLIST__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.mPlaylistList = collection1;
      } else {
        instance.mPlaylistList = null;
      }
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Navigation object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getIconName() != null) {
      jsonGenerator.writeStringField("icon_name", object.getIconName());
    }
    // Unlike the string fields, is_primary is written even when false, so the output always
    // carries it.
    jsonGenerator.writeBooleanField("is_primary", object.isPrimary());
    if (object.getLabel() != null) {
      jsonGenerator.writeStringField("label", object.getLabel());
    }
    List<Playlist> lslist = object.mPlaylistList;
    if (lslist != null) {
      jsonGenerator.writeFieldName("items");
      jsonGenerator.writeStartArray();
      for (Playlist lslistItem : lslist) {
        // Null entries are dropped, so a list of three with one null is written as an array of
        // two.
        if (lslistItem != null) {
          IO_GETPIVOT_CORE_MODEL_PLAYLISTS_PLAYLIST__JSONOBJECTMAPPER.serialize(lslistItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    // false tells the parent mapper not to open or close an object of its own, so inherited fields
    // are merged into this one.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
