/*
 * Maps OpenSourceResponse to and from JSON as two arrays, libraries and licenses, whose elements
 * go through the Library and License mappers. parse loops over the top-level fields, and
 * parseField builds a new ArrayList for each array key. A value that is not an array, such as
 * null, sets that list to null instead of an empty list. serialize writes each non-null list as an
 * array, skips null elements inside it and leaves out a null list entirely.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * JsonObjectMapper implementation using LoganSquare 
 */
public final class OpenSourceResponse$$JsonObjectMapper extends JsonMapper<OpenSourceResponse> {
  private static final JsonMapper<Library> IO_GETPIVOT_CORE_MODEL_BASE_LIBRARY__JSONOBJECTMAPPER = LoganSquare.mapperFor(Library.class);
  private static final JsonMapper<License> IO_GETPIVOT_CORE_MODEL_BASE_LICENSE__JSONOBJECTMAPPER = LoganSquare.mapperFor(License.class);

  @Override
  public OpenSourceResponse parse(JsonParser jsonParser) throws IOException {
    OpenSourceResponse instance = new OpenSourceResponse();
    // A fresh parser has no current token, so it is advanced once before the object check.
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
      // Content of keys other than the two arrays is skipped here, since parseField ignores them.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(OpenSourceResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("libraries".equals(fieldName)) {
      // Only a real array builds a list; anything else falls to the null branch.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Library> collection1 = new ArrayList<Library>();
        // Each nextToken moves onto the next element's first token, so the element mapper sees a
        // current token and does not advance again. Once it returns, the parser sits on that
        // element's END_OBJECT.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Library item1;

          // An element that is not an object, such as JSON null, comes back as null and is still
          // added to the list.
          item1 = IO_GETPIVOT_CORE_MODEL_BASE_LIBRARY__JSONOBJECTMAPPER.parse(jsonParser);

          collection1.add(item1);
        }
        instance.libraries = collection1;
      } else {
        // The result is null, not an empty list, which OpenSourceResponse.merge does not tolerate.
        instance.libraries = null;
      }
    } else if ("licenses".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<License> collection2 = new ArrayList<License>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          License item2;

          item2 = IO_GETPIVOT_CORE_MODEL_BASE_LICENSE__JSONOBJECTMAPPER.parse(jsonParser);

          collection2.add(item2);
        }
        instance.licenses = collection2;
      } else {
        instance.licenses = null;
      }
    }
  }

  @Override
  public void serialize(OpenSourceResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }


    // The list is read once through the getter and then reused for the check and the loop.
    List<Library> localLibraryType = object.getLibraries();

    if (localLibraryType != null) {
      jsonGenerator.writeFieldName("libraries");
      jsonGenerator.writeStartArray();

      for (Library object1 : localLibraryType) {
        // Null entries are left out, so a list [a, null] is written as a one-element array.
        if (object1 != null) {
          IO_GETPIVOT_CORE_MODEL_BASE_LIBRARY__JSONOBJECTMAPPER.serialize(object1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }


    List<License> localLicenseType = object.getLicenses();

    // A null license list writes no licenses key at all.
    if (localLicenseType != null) {
      jsonGenerator.writeFieldName("licenses");
      jsonGenerator.writeStartArray();

      for (License object2 : localLicenseType) {
        // Null licenses are skipped just as null libraries are.
        if (object2 != null) {
          IO_GETPIVOT_CORE_MODEL_BASE_LICENSE__JSONOBJECTMAPPER.serialize(object2, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
