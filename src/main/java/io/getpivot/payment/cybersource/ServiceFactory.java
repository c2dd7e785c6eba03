/*
 * Builds a CyberSourceApi over the given OkHttp client that sends and receives bodies as plain
 * strings.
 */
package io.getpivot.payment.cybersource;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ServiceFactory {
    public static CyberSourceApi createService(OkHttpClient baseClient) {
        // Creates a normal service whose callbacks run on Retrofit's default executor.
        return createService(baseClient, false);
    }

    public static CyberSourceApi createService(OkHttpClient baseClient, boolean isAndroidTestingMode) {
        Retrofit.Builder builder = new Retrofit.Builder()
                // Placeholder; the request URL is passed with each call
                .baseUrl("http://www.example.com/")
                .client(baseClient)
                .addConverterFactory(ScalarsConverterFactory.create());

        if (isAndroidTestingMode) {
            // In testing mode the callback executor discards every runnable, so enqueued calls
            // finish without ever invoking their callbacks.
            builder.callbackExecutor(new Executor() {
                @Override
                public void execute(Runnable command) {
                    // Do nothing on this thread
                }
            });
        }

        return builder.build()
                .create(CyberSourceApi.class);
    }
}
