/*
 * Converts PlaylistItem objects to and from JSON. parse walks one JSON object and passes each
 * field to parseField. parseField hands the banner, bundle and product values to their own mappers
 * and forwards any other key to the PivotModel mapper. serialize writes whichever of the three are
 * non-null as nested objects, then adds the inherited fields. mSpan has no JSON key, so it is
 * neither read nor written here and is 0 on a freshly parsed item.
 */
package io.getpivot.core.model.playlists;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.getpivot.core.model.base.Banner;
import io.getpivot.core.model.base.Bundle;
import io.getpivot.core.model.base.PivotModel;
import io.getpivot.core.model.base.Product;

import java.io.IOException;

public final class PlaylistItem$$JsonObjectMapper extends JsonMapper<PlaylistItem> {
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
  private static final JsonMapper<Bundle> IO_GETPIVOT_CORE_MODEL_BASE_BUNDLE__JSONOBJECTMAPPER = LoganSquare.mapperFor(io.getpivot.core.model.base.Bundle.class);
  private static final JsonMapper<Banner> IO_GETPIVOT_CORE_MODEL_BASE_BANNER__JSONOBJECTMAPPER = LoganSquare.mapperFor(io.getpivot.core.model.base.Banner.class);
  private static final JsonMapper<Product> IO_GETPIVOT_CORE_MODEL_BASE_PRODUCT__JSONOBJECTMAPPER = LoganSquare.mapperFor(io.getpivot.core.model.base.Product.class);

  @Override
  public PlaylistItem parse(JsonParser jsonParser) throws IOException {
    PlaylistItem instance = new PlaylistItem();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value gives null, and the Playlist mapper still adds that null to its items
    // list.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips nested values left unread, such as an object under a key that neither this mapper
      // nor the parent consumes.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PlaylistItem instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Each key sets only its own field, so an object that carries banner, bundle and product sets
    // all three.
    if ("banner".equals(fieldName)) {
      instance.mBanner = IO_GETPIVOT_CORE_MODEL_BASE_BANNER__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("bundle".equals(fieldName)) {
      instance.mBundle = IO_GETPIVOT_CORE_MODEL_BASE_BUNDLE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("product".equals(fieldName)) {
      instance.mProduct = IO_GETPIVOT_CORE_MODEL_BASE_PRODUCT__JSONOBJECTMAPPER.parse(jsonParser);
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(PlaylistItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.getBanner() != null) {
      jsonGenerator.writeFieldName("banner");
      // Passing true makes the nested mapper open and close its own object after the field name.
      IO_GETPIVOT_CORE_MODEL_BASE_BANNER__JSONOBJECTMAPPER.serialize(object.getBanner(), jsonGenerator, true);
    }

    if (object.getBundle() != null) {
      jsonGenerator.writeFieldName("bundle");
      IO_GETPIVOT_CORE_MODEL_BASE_BUNDLE__JSONOBJECTMAPPER.serialize(object.getBundle(), jsonGenerator, true);
    }

    if (object.getProduct() != null) {
      jsonGenerator.writeFieldName("product");
      IO_GETPIVOT_CORE_MODEL_BASE_PRODUCT__JSONOBJECTMAPPER.serialize(object.getProduct(), jsonGenerator, true);
    }
    // Passing false adds the PivotModel fields inside the object opened above rather than as a
    // nested object.
    parentObjectMapper.serialize(object, jsonGenerator, false);

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
