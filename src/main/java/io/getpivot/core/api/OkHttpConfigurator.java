package io.getpivot.core.api;

import okhttp3.OkHttpClient;

/**
 * Shared configuration for the OkHttp clients the library builds. Nothing is shared yet, so the
 * builder is returned as given.
 */
public class OkHttpConfigurator {

    public static OkHttpClient.Builder configure(OkHttpClient.Builder builder) {
        return builder;
    }
}
