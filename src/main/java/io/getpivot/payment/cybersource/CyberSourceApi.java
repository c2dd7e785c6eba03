/*
 * Declares a Retrofit call that posts a raw XML body to an address given with each call.
 */
package io.getpivot.payment.cybersource;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface CyberSourceApi {
    @POST
    Call<String> requestPayment(@Url String url, @Body String rawXml);
}
