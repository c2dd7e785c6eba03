/*
 * Sets up the application's shared services when the process starts. One OkHttp client, carrying
 * an auth-token interceptor, a custom-header interceptor and a 401 handler, backs the remote API
 * service. A separate client backs the CyberSource payment gateway. These objects are assigned
 * before super.onCreate() runs and are handed out by the provide methods, which build the
 * authenticator, API, cart and registry objects around them. Analytics subscribers are then
 * registered on the event bus, crash logging is wired into Timber, and a login starts when
 * credentials are stored.
 */
package com.ralravex;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;
import io.getpivot.analytics.localytics.LocalyticsAnalyticsSubscriber;
import io.getpivot.analytics.mixpanel.MixpanelTracker;
import io.getpivot.authenticator.demandware.DemandwareAuthenticator;
import io.getpivot.core.Navigator;
import io.getpivot.core.PivotApplication;
import io.getpivot.core.api.AuthTokenInterceptor;
import io.getpivot.core.api.CartRepository;
import io.getpivot.core.api.CustomHeaderInterceptor;
import io.getpivot.core.api.PaymentProcessor;
import io.getpivot.core.api.PivotApi;
import io.getpivot.core.api.PivotService;
import io.getpivot.core.api.RegistryRepository;
import io.getpivot.core.api.RetrofitPivotApi;
import io.getpivot.core.api.ServiceFactory;
import io.getpivot.core.api.manager.CartManager;
import io.getpivot.core.api.manager.RegistryManager;
import io.getpivot.core.api.manager.auth.AuthResult;
import io.getpivot.core.api.manager.auth.Authenticator;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.model.cart.User;
import io.getpivot.core.ui.activities.LoginActivity;
import io.getpivot.integration.facebook.FacebookInitializer;
import io.getpivot.payment.cybersource.CyberSourceApi;
import io.getpivot.payment.cybersource.CyberSourceGateway;
import io.getpivot.payment.cybersource.MerchantConfig;
import io.getpivot.push.localytics.LocalyticsPushManager;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import timber.log.Timber;

public class App extends PivotApplication {

    /**
     * Remote API service, built once in onCreate and shared by the authenticator, API, cart and
     * registry providers below.
     */
    private PivotService mPivot;
    private PaymentProcessor mPaymentProcessor;
    /**
     * Kept as a field so that the authenticator receives the same interceptor instance that the
     * API client uses.
     */
    private AuthTokenInterceptor mAuthTokenInterceptor;
    /**
     * Kept for the same reason: the cart repository receives the header interceptor that is
     * installed in the API client.
     */
    private CustomHeaderInterceptor mHeaderInterceptor;
    private MixpanelTracker mMixpanelAnalyticsSubscriber;
    private MixpanelRegistryTracker mGiggleMixpanelAnalyticsManager;
    private LocalyticsAnalyticsSubscriber mLocalyticsAnalyticsSubscriber;
    private GiggleLocalyticsAnalyticsSubscriber mGiggleLocalyticsAnalyticsSubscriber;
    private LocalyticsPushManager mLocalyticsPushManager;

    @Override
    public void onCreate() {
        // Build the client for interacting with the remote API
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // Both interceptors start with null arguments and are added before build(), because the
        // built client cannot take new interceptors.
        mAuthTokenInterceptor = new AuthTokenInterceptor(null);
        mHeaderInterceptor = new CustomHeaderInterceptor(null, null);
        // Application interceptors run in the order they are added, so the auth token interceptor
        // sees each request before the header interceptor does.
        client.addInterceptor(mAuthTokenInterceptor);
        client.addInterceptor(mHeaderInterceptor);
        // OkHttp calls this authenticator when a response returns 401. It gets the application as
        // its Context so it can start the login activity without an activity.
        client.authenticator(new AuthChallengeInterceptor(this));
        mPivot = ServiceFactory.createService(getString(R.string.url_base), client.build());

        // Build the payment process client
        MerchantConfig merchantConfig = new MerchantConfig.Builder()
                .setAccountId(getString(R.string.cyber_source_url))
                .setUsername(getString(R.string.cyber_source_merchant_username))
                .setPassword(getString(R.string.cyber_source_merchant_password))
                .setMerchantId(getString(R.string.cyber_source_merchant_id))
                .setMerchantReferenceCode(getString(R.string.cyber_source_merchant_reference_code))
                .build();

        // The payment gateway uses its own plain OkHttpClient, so none of the API interceptors or
        // the 401 handler apply to payment requests.
        CyberSourceApi cyberSourceApi = io.getpivot.payment.cybersource.ServiceFactory.createService(new OkHttpClient());
        mPaymentProcessor = new CyberSourceGateway(this, cyberSourceApi, merchantConfig);

        // Runs only after mPivot, the interceptors and mPaymentProcessor are assigned, so a
        // provide method the base class calls during its own onCreate finds these fields set.
        super.onCreate();

        // analytics
        mMixpanelAnalyticsSubscriber = new MixpanelTracker(this, getString(R.string.mixpanel_token));
        // Both Mixpanel trackers are created with the same token resource.
        mGiggleMixpanelAnalyticsManager = new MixpanelRegistryTracker(this, getString(R.string.mixpanel_token));
        // RegistryAnalyticsListener is passed as the subscriber's Tracker. Its track and flush
        // methods add registry counts to events or reset registry attributes.
        mLocalyticsAnalyticsSubscriber = new LocalyticsAnalyticsSubscriber(this, getString(R.string.localytics_key), new RegistryAnalyticsListener(this));
        mGiggleLocalyticsAnalyticsSubscriber = new GiggleLocalyticsAnalyticsSubscriber(this);
        mLocalyticsPushManager = new LocalyticsPushManager(this, getString(R.string.gcm_sender_id));

        FacebookInitializer.initialize(this, getString(R.string.facebook_app_id));

        // register for events
        EventBusProvider.getEventBus().register(mMixpanelAnalyticsSubscriber);
        EventBusProvider.getEventBus().register(mGiggleMixpanelAnalyticsManager);
        EventBusProvider.getEventBus().register(mLocalyticsAnalyticsSubscriber);
        EventBusProvider.getEventBus().register(mGiggleLocalyticsAnalyticsSubscriber);
        EventBusProvider.getEventBus().register(mLocalyticsPushManager);

        // Crashlytics is initialised before the tree is planted, so every Timber log from here on
        // is forwarded through CrashlyticsTree.
        Fabric.with(this, new Crashlytics());
        Timber.plant(new CrashlyticsTree());

        // Automatic login runs only when the saved credentials have both a non-empty key and a
        // non-empty value. Otherwise the app starts signed out.
        AuthResult authResult = getPrefs().loadCredentials();
        if (authResult != null && !TextUtils.isEmpty(authResult.getKey())
                && !TextUtils.isEmpty(authResult.getValue())) {
            getAuthenticator().login(authResult, null);
        }
    }

    @Override
    public PaymentProcessor providePaymentProcessor() {
        return mPaymentProcessor;
    }

    @Override
    public Authenticator provideAuthenticator() {
        String demandwareToken = getString(R.string.demandware_token);
        OkHttpClient.Builder client = new OkHttpClient.Builder();

        return new DemandwareAuthenticator(mPivot, client, demandwareToken, mAuthTokenInterceptor);
    }


    @Override
    public Navigator provideHub() {
        return new NavigationFragmentFactory();
    }

    @Override
    public PivotApi provideApiManager() {
        return new RetrofitPivotApi(mPivot);
    }

    @Override
    protected CartManager provideCartManager() {
        // The cart repository gets the API service, the shared header interceptor and the
        // CyberSource payment processor.
        return new CartRepository(mPivot, mHeaderInterceptor, mPaymentProcessor);
    }

    @Override
    protected RegistryManager provideRegistryManager() {
        return new RegistryRepository(mPivot);
    }

    /**
     * Answers 401 challenges by logging in again with the stored credentials, or presents the
     * login activity when that is not possible.
     */
    private static class AuthChallengeInterceptor implements okhttp3.Authenticator {
        /**
         * The application context passed in onCreate, used only to start the login screen.
         */
        Context context;

        public AuthChallengeInterceptor(Context context) {
            this.context = context;
        }

        /**
         * Returning a copy of the failed request makes OkHttp retry it with the new token.
         * Returning null hands the 401 response back to the caller.
         */
        @Override
        public Request authenticate(final Route route, final Response response) throws IOException {
            // The count starts at 1 for this response and adds one for each non-null result while
            // walking priorResponse(). Only counts of 1 or 2 attempt a re-login or show sign in.
            // From 3 on, the method returns null without either.
            int responseCount = 1;
            // Example: on a first 401, priorResponse() is null and the count stays 1. If that
            // retry also gets 401, the chain holds one prior response and the count is 2. A third
            // 401 gives 3 and skips the block.
            Response countResponse = response;
            while ((countResponse = countResponse.priorResponse()) != null) {
                responseCount++;
            }
            // Don't re-auth and challenge the user if we've excessively retried the login
            if (responseCount < 3) {
                // Reads the same stored credentials as startup and applies the same non-empty key
                // and value check.
                AuthResult authResult = PivotApplication.get().getPrefs().loadCredentials();
                if (authResult != null && !TextUtils.isEmpty(authResult.getKey())
                        && !TextUtils.isEmpty(authResult.getValue())) {
                    try {
                        // This login overload returns the User directly, so it blocks the thread
                        // running the OkHttp call, and any failure falls to the catch below.
                        User user = App.get().getAuthenticator().login(authResult);
                        Timber.d("Challenged with a 401 and succeeded logging in with stored credentials");
                        // header() replaces any existing X-Customer-Token value instead of adding
                        // a second header.
                        return response.request().newBuilder().header("X-Customer-Token",
                                user.getApiKey()).build(); // try with the newest customer token
                    } catch (Exception e) {
                        // auth failed
                        Timber.d(e);
                        Timber.d("Challenged with a 401 and failed, so showing sign in");
                    }

                } else {
                    Timber.d("Challenged with a 401 and showing sign in since no stored credentials");
                }
                // sign in is required, so show the sign in screen
                showLoginScreen();
            }
            // Reached after sign in is shown or once the retry limit is hit.
            return null;
        }

        private void showLoginScreen() {
            // Passes null as the intent's second argument and builds it on the application
            // context.
            Intent loginIntent = LoginActivity.createIntent(context, null);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // needed for non-activity
            context.startActivity(loginIntent);
        }
    }
}
