/*
 * Retrofit interface for two POST calls whose full URL is supplied per call and whose body is sent
 * as JSON; both reply with a DemandwareResponse.
 */
package io.getpivot.authenticator.demandware;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import io.getpivot.core.model.config.NewUser;

public interface DemandwareApi {

    @POST
    Call<DemandwareResponse> signIn(@Url String url, @Body DemandwareLoginModel loginModel);

    @POST
    Call<DemandwareResponse> register(@Url String url, @Body NewUser newUser);

}
