package io.getpivot.core.api.error;

import com.commit451.easycallback.HttpException;

import io.getpivot.core.api.response.NotificationResponse;

import java.io.IOException;

/**
 * Utility class for parsing and using server responses for errors.
 */
public class ApiError {

    /**
     * -1 stays when no status code has been copied from a response.
     */
    public int statusCode = -1;
    public String message = "Failed to perform request";
    public String title = "Generic Network Error";

    public boolean retryable = true;

    /**
     * The status code is always copied. If reading the body throws IOException, the default title
     * and message stay.
     */
    public static ApiError fromHttpException(HttpException httpException) {
        ApiError apiError = new ApiError();
        apiError.setStatusCode(httpException.response().b());
        try {
            apiError.parseBody(httpException.errorBody().f());
        }
        catch (IOException e) {
            // keep the default title and message
        }
        return apiError;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean getRetryable() {
        return retryable;
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    /**
     * The title takes the notification's type, not a separate title field.
     */
    private void parseBody(String body) {
        NotificationResponse response = NotificationResponse.parseJson(body);
        title = response.getNotification().getType();
        message = response.getNotification().getMessage();
    }

}
