/*
 * Converts a JSON object to and from a NotificationResponse, whose one mapped key is
 * "notification". parse walks the object key by key and hands each value to parseField, which
 * passes the notification value to the Notification mapper that LoganSquare supplies and ignores
 * any other key. serialize writes that key back only when a notification is set, as its own nested
 * object.
 */
package io.getpivot.core.api.response;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class NotificationResponse$$JsonObjectMapper extends JsonMapper<NotificationResponse> {
  private static final JsonMapper<Notification> IO_GETPIVOT_CORE_API_RESPONSE_NOTIFICATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(Notification.class);

  @Override
  public NotificationResponse parse(JsonParser jsonParser) throws IOException {
    NotificationResponse instance = new NotificationResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level value that is not an object, such as an array, a string or JSON null, is skipped
    // whole and gives null, not an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Moves past an object or array value that parseField left unread, such as one under an
      // unknown key, so its inner keys are not read as fields of this object.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(NotificationResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("notification".equals(fieldName)) {
      instance.mNotification = IO_GETPIVOT_CORE_API_RESPONSE_NOTIFICATION__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(NotificationResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.getNotification() != null) {
      jsonGenerator.writeFieldName("notification");
      IO_GETPIVOT_CORE_API_RESPONSE_NOTIFICATION__JSONOBJECTMAPPER.serialize(object.getNotification(), jsonGenerator, true);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
