/*
 * Turns a successful Demandware sign-in reply into the IdentifyRequest sent to Pivot signIn. The
 * body supplies the email, the customer number as the external id, and the names; the joined
 * Set-Cookie values become the external key.
 */
package io.getpivot.authenticator.demandware;

import retrofit2.Response;

import io.getpivot.core.api.request.IdentifyRequest;

public class IdentifyRequestBuilder {

    public static IdentifyRequest buildIdentifyRequest(Response<DemandwareResponse> signInResponse) {
        IdentifyRequest idRequest = new IdentifyRequest();
        // trim strips surrounding whitespace from the joined string; the commas between cookies
        // are kept.
        String cookies = CookieUtils.joinSetCookies(signInResponse.raw()).trim();
        idRequest.setEmail(signInResponse.body().getEmail())
                .setExternalId(signInResponse.body().getCustomerNumber())
                .setExternalKey(cookies)
                .setFirstName(signInResponse.body().getFirstName())
                .setLastName(signInResponse.body().getLastName());
        return idRequest;
    }

}
