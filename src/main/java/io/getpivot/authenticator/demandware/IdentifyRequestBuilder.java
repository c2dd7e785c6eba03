package io.getpivot.authenticator.demandware;

import a.l;

import io.getpivot.core.api.request.IdentifyRequest;

public class IdentifyRequestBuilder {

    /**
     * Callers pass only responses from successful sign-ins. The body supplies the name, email and
     * customer number.
     */
    public static IdentifyRequest buildIdentifyRequest(l<DemandwareResponse> signInResponse) {
        IdentifyRequest idRequest = new IdentifyRequest();
        // The joined cookies are trimmed; with no Set-Cookie values this is "".
        String cookies = CookieUtils.joinSetCookies(signInResponse.a()).trim();
        idRequest.setEmail(signInResponse.d().getEmail())
                .setCustomerNumber(signInResponse.d().getCustomerNumber())
                .setCookies(cookies)
                .setFirstName(signInResponse.d().getFirstName())
                .setLastName(signInResponse.d().getLastName());
        return idRequest;
    }

}
