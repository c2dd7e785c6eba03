/*
 * Converts Playlist objects to and from JSON through LoganSquare's mapper API on a Jackson
 * streaming parser and generator. parse walks one JSON object and hands each field to parseField.
 * parseField fills the four playlist keys and forwards every other key to the PivotModel mapper.
 * serialize writes the same four keys, then asks the PivotModel mapper to add its fields to the
 * same object. Nested images and playlist items go through their own mappers, which are looked up
 * once and held in static fields.
 */
package io.getpivot.core.model.playlists;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.getpivot.core.model.base.Image;
import io.getpivot.core.model.base.PivotModel;

import java.io.IOException;

public final class Playlist$$JsonObjectMapper extends JsonMapper<Playlist> {
  /**
   * Handles the fields Playlist inherits: it is the fallback in parseField and writes the trailing
   * fields in serialize.
   */
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
  private static final JsonMapper<PlaylistItem> IO_GETPIVOT_CORE_MODEL_PLAYLISTS_PLAYLISTITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(io.getpivot.core.model.playlists.PlaylistItem.class);
  private static final JsonMapper<Image> IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(io.getpivot.core.model.base.Image.class);

  @Override
  public Playlist parse(JsonParser jsonParser) throws IOException {
    Playlist instance = new Playlist();
    // A fresh parser has no current token yet, so it is advanced once to reach the opening brace.
    // A parser already on a value, as when called for an array element, is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any non-object value, such as JSON null or a string, yields null rather than an empty
    // Playlist. skipChildren consumes the value if it is an array, so the caller's parser stays in
    // step.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the field name onto its value, which is the token parseField expects to be
      // current.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If parseField left a nested value unread, for example an object under a key the parent
      // mapper ignores, this skips all of it. On scalars and on the END token left by a fully read
      // array it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Playlist instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("display_type".equals(fieldName)) {
      instance.mDisplayType = jsonParser.getValueAsString((String) null);
    } else if ("header_images".equals(fieldName)) {
      // Any value other than an array, including JSON null, sets the list to null instead of
      // keeping an earlier value.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<Image> list = new java.util.ArrayList<Image>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // The Image mapper starts from the current element token. An element that is not an
          // object comes back as null and is still added, so the list can hold nulls.
          io.getpivot.core.model.base.Image item = IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER.parse(jsonParser);
          list.add(item);
        }
        instance.mHeaderImages = list;
      } else {
        instance.mHeaderImages = null;
      }
    } else if ("label".equals(fieldName)) {
      instance.mLabel = jsonParser.getValueAsString((String) null);
    } else if ("items".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<PlaylistItem> list = new java.util.ArrayList<PlaylistItem>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          io.getpivot.core.model.playlists.PlaylistItem item = IO_GETPIVOT_CORE_MODEL_PLAYLISTS_PLAYLISTITEM__JSONOBJECTMAPPER.parse(jsonParser);
          list.add(item);
        }
        instance.mPlaylistItems = list;
      } else {
        instance.mPlaylistItems = null;
      }
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Playlist object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Null fields are left out rather than written as JSON null, so parsing the output leaves them
    // null again.
    if (object.getDisplayType() != null) {
      jsonGenerator.writeStringField("display_type", object.getDisplayType());
    }

    java.util.List<Image> lists = object.getHeaderImages();
    if (lists != null) {
      jsonGenerator.writeFieldName("header_images");
      jsonGenerator.writeStartArray();
      for (Image list1 : lists) {
        // Null elements are dropped, so a list [null, image] is written as a one-element array.
        if (list1 != null) {
          IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER.serialize(list1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (object.getLabel() != null) {
      jsonGenerator.writeStringField("label", object.getLabel());
    }

    java.util.List<io.getpivot.core.model.playlists.PlaylistItem> lists2 = object.getPlaylistItems();
    if (lists2 != null) {
      jsonGenerator.writeFieldName("items");
      jsonGenerator.writeStartArray();
      for (PlaylistItem list2 : lists2) {
        if (list2 != null) {
          IO_GETPIVOT_CORE_MODEL_PLAYLISTS_PLAYLISTITEM__JSONOBJECTMAPPER.serialize(list2, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // Passing false makes the parent mapper write its fields into the object already opened here
    // instead of a nested object. It must come before writeEndObject.
    parentObjectMapper.serialize(object, jsonGenerator, false);

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
