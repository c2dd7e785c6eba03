package io.getpivot.authenticator.demandware;

import java.io.IOException;

import okhttp3.s;
import okhttp3.z;

/**
 * The client id is set once at construction and sent with every request.
 */
public class ClientIdInterceptor implements s {

    private String clientId;

    public ClientIdInterceptor(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public z a(s.a chain) throws IOException {
        // Adds the Demandware client id header to every request
        return chain.a(chain.a().e()
                .b("x-dw-client-id", clientId)
                .a());
    }

}
