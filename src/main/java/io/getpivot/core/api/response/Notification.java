/*
 * Holds a notification's type and message strings read from JSON, exposed through read-only
 * getters. Either one is null when it is absent.
 */
package io.getpivot.core.api.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class Notification {
    @JsonField(name = "type") String type;
    @JsonField(name = "message") String message;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
