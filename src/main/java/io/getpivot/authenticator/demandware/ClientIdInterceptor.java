/*
 * OkHttp interceptor that rebuilds each request with an "x-dw-client-id" header holding the
 * configured client id and then continues the chain. addHeader appends the value, so a header of
 * the same name that is already on the request is kept.
 */
package io.getpivot.authenticator.demandware;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ClientIdInterceptor implements Interceptor {

    private String clientId;

    public ClientIdInterceptor(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Adds the Demandware client id header to every request
        return chain.proceed(chain.request().newBuilder()
                .addHeader("x-dw-client-id", clientId)
                .build());
    }

}
