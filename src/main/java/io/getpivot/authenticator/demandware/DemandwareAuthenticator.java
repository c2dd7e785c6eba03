/*
 * Registers and signs in users against a Demandware storefront and then against the Pivot service.
 * A boot Config fetched from PivotService supplies the register and sign-in URLs. The constructor
 * starts one asynchronous fetch, and each entry point fetches again while config is still null.
 * Login runs Demandware signIn, then builds an IdentifyRequest from that reply and its cookies,
 * then calls Pivot signIn; it stores the returned API key in the AuthTokenInterceptor and posts
 * FlagEvent(true). Logout clears the token and posts FlagEvent(false), and isLoggedIn only checks
 * that a token is present.
 */
package io.getpivot.authenticator.demandware;

import android.support.annotation.NonNull;

import com.commit451.easycallback.EasyCallback;
import com.commit451.easycallback.EasySuccessCallback;

import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.api.AuthTokenInterceptor;
import io.getpivot.core.api.PivotService;
import io.getpivot.core.api.manager.auth.AuthResult;
import io.getpivot.core.api.manager.auth.Authenticator;
import io.getpivot.core.api.request.IdentifyRequest;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.event.FlagEvent;
import io.getpivot.core.model.cart.User;
import io.getpivot.core.model.config.Config;
import io.getpivot.core.model.config.NewUser;

import java.io.IOException;

import okhttp3.OkHttpClient;
import retrofit2.Response;

public class DemandwareAuthenticator implements Authenticator {

    private DemandwareApi demandwareApi;
    /**
     * Holds the Pivot API token. Its presence is the whole logged-in state that isLoggedIn
     * reports.
     */
    private AuthTokenInterceptor sessionManager;
    private PivotService pivotClient;
    /**
     * Stays null until some boot fetch succeeds; once set, it is reused by every later call.
     */
    private Config config;

    public DemandwareAuthenticator(PivotService pivotService, OkHttpClient.Builder client, String clientId, AuthTokenInterceptor sessionManager) {
        pivotClient = pivotService;
        // Requests made through this API carry the client-id header added by DemandwareApiFactory.
        demandwareApi = DemandwareApiFactory.create(clientId, client);
        this.sessionManager = sessionManager;

        // Only success is handled here. If this fetch fails, config stays null and the next
        // register or login call fetches again.
        pivotService
                .fetchBoot()
                .enqueue(new EasySuccessCallback<Config>() {
                        @Override
                        public void success(@NonNull Config loadedConfig) {
                        config = loadedConfig;
                    }
                });
    }

    @Override
    public void register(final NewUser user, final ApiCallback<AuthResult> callback) {
        // When config is missing, it is fetched and cached first; a failed fetch is reported to
        // the callback and no registration is attempted.
        if (config == null) {
            pivotClient.fetchBoot()
                    .enqueue(new EasyCallback<Config>() {
                        @Override
                        public void success(@NonNull Config loadedConfig) {
                            config = loadedConfig;
                            registerAt(loadedConfig.getLinks().getRegisterUrl(), user, callback);
                        }

                        @Override
                        public void failure(Throwable t) {
                            callback.onFailure((Exception) t);
                        }
                    });
        } else {
            registerAt(config.getLinks().getRegisterUrl(), user, callback);
        }
    }

    /**
     * The reply body is not read. On success, an AuthResult is built from the submitted username
     * and password so the caller can pass it straight to login. Registration neither stores a
     * token nor posts an event.
     */
    private void registerAt(final String url, final NewUser user, final ApiCallback<AuthResult> callback) {
        demandwareApi
                .register(url, user)
                .enqueue(new EasyCallback<DemandwareResponse>() {
                        @Override
                        public void success(@NonNull DemandwareResponse response) {
                        AuthResult authResult = new AuthResult(
                                user.getCredentials().getUsername(),
                                user.getCredentials().getPassword()
                        );
                        callback.onCallback(authResult);
                    }

                    @Override
                    public void failure(Throwable t) {
                        callback.onFailure((Exception) t);
                    }
                }.allowNullBodies(true));
    }

    @Override
    public void login(final AuthResult authResult, final ApiCallback<AuthResult> callback) {
        // Unlike register, this path checks callback for null, so a caller can log in without
        // being notified.
        if (config == null) {
            pivotClient.fetchBoot()
                    .enqueue(new EasyCallback<Config>() {
                        @Override
                        public void success(@NonNull Config loadedConfig) {
                            config = loadedConfig;
                            loginAt(authResult, callback);
                        }

                        @Override
                        public void failure(Throwable t) {
                            if (callback != null) {
                                callback.onFailure((Exception)t);
                            }
                        }
                    });
        } else {
            loginAt(authResult, callback);
        }
    }

    /**
     * Runs up to three requests one after another with execute on the calling thread: boot if
     * needed, Demandware sign-in, and Pivot sign-in. It blocks until they finish. Each failing
     * step throws an IOException with its own message and leaves the token unchanged.
     */
    @Override
    public User login(final AuthResult authResult) throws IOException {
        if (config == null) {
            Response<Config> bootResponse = pivotClient.fetchBoot().execute();
            if (bootResponse.isSuccessful()) {
                config = bootResponse.body();
            } else {
                throw new IOException("Config could not be fetched");
            }
        }

        String signInUrl = config.getLinks().getSigninUrl();
        // The AuthResult key is sent as the username and its value as the password.
        DemandwareLoginModel loginModel = new DemandwareLoginModel(authResult.getKey(), authResult.getValue());

        Response<DemandwareResponse> signInResponse = demandwareApi
                .signIn(signInUrl, loginModel).execute();

        if (signInResponse.isSuccessful()) {
            // Needs the whole Retrofit Response and not just the body, because the Set-Cookie
            // headers are read from its raw response.
            IdentifyRequest idRequest = IdentifyRequestBuilder.buildIdentifyRequest(signInResponse);

            Response<User> userResponse = pivotClient.signIn(idRequest).execute();

            if (userResponse.isSuccessful()) {
                // The token is stored before FlagEvent(true) is posted, so subscribers that handle
                // the event already see isLoggedIn return true.
                sessionManager.setToken(userResponse.body().getApiKey());
                EventBusProvider.getEventBus().post(new FlagEvent(true));
                return userResponse.body();
            }else {
                throw new IOException("Unable to get user from Pivot");
            }
        } else {
            throw new IOException("Failed to login with demandware");
        }
    }

    /**
     * Expects config to be non-null; both callers reach here only after it has been set. Two
     * asynchronous calls are chained, and the callback receives the original authResult, not the
     * Pivot User.
     */
    private void loginAt(final AuthResult authResult, final ApiCallback<AuthResult> callback) {
        String signInUrl = config.getLinks().getSigninUrl();
        DemandwareLoginModel loginModel = new DemandwareLoginModel(
                authResult.getKey(), authResult.getValue()
        );

        demandwareApi
                .signIn(signInUrl, loginModel)
                    .enqueue(new EasyCallback<DemandwareResponse>() {
                        @Override
                        public void success(@NonNull DemandwareResponse response) {
                            // As in the blocking path, the builder needs the full response for its
                            // cookies, so it is taken from response() rather than from the body
                            // passed in.
                            IdentifyRequest idRequest = IdentifyRequestBuilder.buildIdentifyRequest(response());
                            pivotClient.signIn(idRequest)
                                    .enqueue(new EasyCallback<User>() {
                                        @Override
                                        public void success(@NonNull User user) {
                                            // The token is set before the callback and the event
                                            // fire, matching the blocking login. A null callback is
                                            // allowed on this path.
                                            sessionManager.setToken(user.getApiKey());
                                            if (callback != null) {
                                                callback.onCallback(authResult);
                                            }
                                            EventBusProvider.getEventBus().post(new FlagEvent(true));
                                        }

                                        @Override
                                        public void failure(Throwable t) {
                                            if (callback != null) {
                                                callback.onFailure((Exception)t);
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void failure(Throwable t) {
                            if (callback != null) {
                                callback.onFailure((Exception) t);
                            }
                        }
                    });
    }

    @Override
    public void logout() {
        // No network call is made; clearing the token alone is what makes isLoggedIn return false.
        // The event that follows is what MixpanelTracker handles as sign-out.
        sessionManager.setToken(null);
        EventBusProvider.getEventBus().post(new FlagEvent(false));
    }

    @Override
    public boolean isLoggedIn() {
        return sessionManager.getToken() != null;
    }

}
