/*
 * Builds a displayable error from a failed HTTP call. It starts from generic defaults, copies the
 * response status code, then replaces the title and message with the notification parsed from the
 * error body. The status helpers classify the result by its code alone.
 */
package io.getpivot.core.api.error;

import com.commit451.easycallback.HttpException;

import io.getpivot.core.api.response.NotificationResponse;

import java.io.IOException;

/**
 * Utility class for parsing and using server responses for errors.
 */
public class ApiError {

    /**
     * Stays -1 until a status code is set, and isConnectivityError treats that value as no
     * response.
     */
    public int statusCode = -1;
    public String message = "Failed to perform request";
    public String title = "Generic Network Error";

    public boolean retryable = true;
    public String origin;

    public static ApiError fromHttpException(HttpException httpException) {
        ApiError apiError = new ApiError();
        // The code is set before the body is read, so it is kept even when reading the body
        // throws.
        apiError.setStatusCode(httpException.response().code());
        try {
            apiError.parseBody(httpException.errorBody().string());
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

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public boolean isServerError() {
        return statusCode >= 500;
    }

    /**
     * True when no response was received, so no status code was copied.
     */
    public boolean isConnectivityError() {
        return statusCode == -1;
    }

    private void parseBody(String body) {
        NotificationResponse response = NotificationResponse.parseJson(body);
        // The notification type becomes the title.
        title = response.getNotification().getType();
        message = response.getNotification().getMessage();
    }

}
