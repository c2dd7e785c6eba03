/*
 * Reads the error body of an authentication call into a version string and a fault that carries a
 * message and a type. Both are exposed through read-only getters.
 */
package io.getpivot.core.api.response;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;

import okhttp3.ResponseBody;

@JsonObject
public class AuthErrorResponse {
    @JsonField(name = "_v") String version;
    @JsonField(name = "fault") Fault fault;

    /**
     * Returns null if reading or parsing throws IOException. The body is closed in every case, so
     * the caller must not read it again.
     */
    public static AuthErrorResponse fromResponseBody(ResponseBody errorBody) {
        try {
            // Streams the bytes straight into the parser rather than loading the whole body as a
            // string first.
            AuthErrorResponse instance = LoganSquare.parse(
                    errorBody.byteStream(),
                    AuthErrorResponse.class);
            return instance;
        } catch (IOException e) {
            return null;
        } finally {
            errorBody.close();
        }
    }

    public String getVersion() {
        return version;
    }

    public Fault getFault() {
        return fault;
    }

    @JsonObject
    public static class Fault {
        @JsonField(name = "message") String message;
        @JsonField(name = "type") String type;
        public String getMessage() {
            return message;
        }

        public String getType() {
            return type;
        }
    }
}
