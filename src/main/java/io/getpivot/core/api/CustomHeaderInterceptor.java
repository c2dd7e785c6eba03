/*
 * Adds one configurable header to every outgoing OkHttp request while both its name and value are
 * non-null. Otherwise requests pass through unchanged. The setters change the fields in place, so
 * later requests pick up the new values.
 */
package io.getpivot.core.api;

import android.support.annotation.Nullable;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Interceptor that allows dynamically adding a header on every call
 */
public class CustomHeaderInterceptor implements Interceptor {

    private String headerName;
    private String headerValue;

    public CustomHeaderInterceptor(@Nullable String headerName,
                                   @Nullable String headerValue) {
        this.headerName = headerName;
        this.headerValue = headerValue;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response;
        // Both parts are required. With only a name or only a value, nothing is added.
        if (headerName != null && headerValue != null) {
            // addHeader appends to the copied request, so a header of the same name that is
            // already there is kept, not replaced.
            response = chain.proceed(
                    chain.request().newBuilder()
                    .addHeader(headerName, headerValue)
                    .build()
                );
        } else {
            response = chain.proceed(chain.request());
        }

        return response;
    }

	/**
	 * Despite the parameter name, this sets the header value.
	 */
	public void setHeaderValue(String token) {
        this.headerValue = token;
    }
    
    public String getHeaderValue() {
        return headerValue;
    }

	public void setHeaderName(String headerName) {
        this.headerName = headerName;
	}

}
