/*
 * Holds a response whose single field is a notification, with static helpers that turn a raw HTTP
 * body or a JSON string into one and return null instead of throwing when reading or parsing
 * fails.
 */
package io.getpivot.core.api.response;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;

import okhttp3.ResponseBody;

@JsonObject
public class NotificationResponse {

  @JsonField(name = "notification")
  Notification mNotification;

  public static NotificationResponse parseResponse(ResponseBody response) {
    NotificationResponse object = null;

    try {
      String body = response.string();
      // Closed once its text has been read, since parsing needs only the string.
      response.close();
      object = parseJson(body);
    } catch (IOException ignore) {
    }

    return object;
  }

  public static NotificationResponse parseJson(String body) {

    NotificationResponse object = null;

    try {
      object = LoganSquare.parse(body, NotificationResponse.class);
    } catch (IOException ignore) {
    }

    return object;
  }

  public Notification getNotification() {
    return mNotification;
  }
}
