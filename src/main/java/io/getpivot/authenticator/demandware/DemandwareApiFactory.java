/*
 * Builds the DemandwareApi Retrofit service on the OkHttp builder the caller passes in. It applies
 * the shared OkHttpConfigurator setup, adds the client-id header interceptor, and uses LoganSquare
 * for JSON conversion. DemandwareAuthenticator uses create, which always passes forTesting as
 * false.
 */
package io.getpivot.authenticator.demandware;

import retrofit2.Retrofit;

import android.support.annotation.VisibleForTesting;

import com.github.aurae.retrofit2.LoganSquareConverterFactory;

import io.getpivot.core.api.OkHttpConfigurator;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;

public class DemandwareApiFactory {

    public static DemandwareApi create(String clientId, OkHttpClient.Builder client) {
        return createApi(clientId, client, false);
    }

    /** When forTesting is set, callbacks are handed to an executor
     * that never runs them */
    @VisibleForTesting
    public static DemandwareApi createApi(String clientId, OkHttpClient.Builder client, boolean forTesting) {
        // Both steps modify the caller's builder in place, so the configuration and the header
        // interceptor stay on that builder after this method returns.
        OkHttpConfigurator.configure(client);
        client.addInterceptor(new ClientIdInterceptor(clientId));

        // The LoganSquare converter serializes DemandwareLoginModel and NewUser bodies and parses
        // DemandwareResponse replies.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://www.example.com/") // Placeholder base; each call passes its full URL
                .client(client.build())
                .addConverterFactory(LoganSquareConverterFactory.create());

        // Without this branch, Retrofit's default callback executor is used.
        if (forTesting) {
            builder.callbackExecutor(new Executor() {
                @Override
                public void execute(Runnable command) { }
            });
        }

        return builder.build().create(DemandwareApi.class);
    }

}
