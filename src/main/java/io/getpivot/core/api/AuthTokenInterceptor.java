package io.getpivot.core.api;

import android.support.annotation.Nullable;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Interceptor that allows dynamically changing of the auth token on
 * the http header for every call. This is possible since each call
 * creates a new request, which is later intercepted for processing.
 */
public class AuthTokenInterceptor implements Interceptor {

    private String token;

    public AuthTokenInterceptor(@Nullable String token) {
        this.token = token;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response;
        // A null token lets the request through unchanged, so setToken(null) stops the header from
        // being added.
        if (token != null) {
            response = chain.proceed(
                    chain.request().newBuilder()
                    .addHeader("X-Customer-Token", token)
                    .build()
                );
        } else {
            response = chain.proceed(chain.request());
        }

        return response;
    }

	/**
	 * The field is read on every intercept, so a new token applies to the calls that follow.
	 */
	public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
