package io.getpivot.authenticator.demandware;

import a.m;

import android.support.annotation.VisibleForTesting;

import io.getpivot.core.api.OkHttpConfigurator;

import java.util.concurrent.Executor;

import okhttp3.v;

public class DemandwareApiFactory {

    /**
     * Production path: the testing executor is never installed here.
     */
    public static DemandwareApi create(String clientId, v.a client) {
        return createApi(clientId, client, false);
    }

    /** When forTesting is set, callbacks are handed to an executor
     * that never runs them */
    @VisibleForTesting
    public static DemandwareApi createApi(String clientId, v.a client, boolean forTesting) {
        // The Demandware client id interceptor is added after the shared configuration runs. Each
        // call configures the given builder again.
        OkHttpConfigurator.configure(client);
        client.a(new ClientIdInterceptor(clientId));

        m.a builder = new m.a()
                .a("https://www.example.com/") // Placeholder base; each call passes its full URL
                .a(client.a())
                .a(com.a.a.a.a.a());

        // Tests get an API whose callbacks never run, so asynchronous results never reach the code
        // under test.
        if (forTesting) {
            builder.a(new Executor() {
                @Override
                public void execute(Runnable command) { }
            });
        }

        return builder.a().a(DemandwareApi.class);
    }

}
