/*
 * Hosts a login fragment and, on request, a create-account fragment stacked over it in the same
 * frame. Both sign-up and sign-in go through onAccountCreated. That method logs in through the
 * authenticator, then loads the customer. On success the credentials are saved, any deeplink given
 * at launch is opened, user events are posted and the activity finishes with RESULT_OK. A failure
 * at either step shows an error on the login fragment.
 */
package io.getpivot.core.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.commit451.easycallback.HttpException;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.api.manager.auth.AuthResult;
import io.getpivot.core.api.response.AuthErrorResponse;
import io.getpivot.core.api.response.NotificationResponse;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.event.UserEvent;
import io.getpivot.core.event.UserPositionEvent;
import io.getpivot.core.model.cart.User;
import io.getpivot.core.ui.fragments.CreateAccountFragment;
import io.getpivot.core.ui.fragments.LoginFragment;
import okhttp3.ResponseBody;
import timber.log.Timber;

/**
 * Activity for user login and account creation.
 */
public class LoginActivity extends PivotActivity implements CreateAccountFragment.CreateAccountListener, LoginFragment.LoginListener {
    /**
     * The frame both fragments are added into; its pre-draw listener also delays the first add.
     */
    private FrameLayout fragmentHolder;

    private LoginFragment loginFragment;
    private CreateAccountFragment createFragment;

    /**
     * Counts every call to onAccountCreated in this instance, failed ones included. It is not
     * saved, so it starts again at 0 when the activity is recreated.
     */
    private int loginAttempts = 0;

    /**
     * Convenience for starting this Activity with a deeplink passed into it.
     */
    public static Intent createIntent(Context context, String deeplink) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The deeplink may be null; completeLogin skips both null and empty values.
        intent.putExtra("deeplink", deeplink);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pivot_activity_login);

        fragmentHolder = (FrameLayout) findViewById(R.id.frameLayoutLoginFragmentHolder);

        // After recreation the FragmentManager has already restored added fragments, so they are
        // looked up by tag before new ones are made.
        loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("login");
        createFragment = (CreateAccountFragment) getSupportFragmentManager().findFragmentByTag("create");

        // The add is deferred until the holder is about to draw. The listener removes itself, so
        // the login fragment is added once.
        if (loginFragment == null) {
            loginFragment = LoginFragment.newInstance();

            // add the login fragment once the holder is about to be drawn
            fragmentHolder.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // add it on the frame and add a tag to it
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frameLayoutLoginFragmentHolder, loginFragment, "login")
                            .commit();

                    fragmentHolder.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }

        // Made ahead of time but added only when account creation is requested.
        if (createFragment == null) {
            createFragment = new CreateAccountFragment();
        }
    }

    @Override
    public void onCreateAccountRequested() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Guards against adding the fragment twice. It goes on the back stack, so back removes it
        // with the pop-exit fade_out.
        if (getSupportFragmentManager().findFragmentByTag("create") == null) {
            transaction.setCustomAnimations(R.anim.fade_in, 0, 0, R.anim.fade_out)
                    .add(R.id.frameLayoutLoginFragmentHolder, createFragment, "create")
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void onAccountCreated(String username, String password) {
        loginFragment.showProgress();
        // Counted before the request, so a failed attempt also raises the count.
        loginAttempts += 1;

        // Its value is passed to LoginResultCallback, which stores it as the password. Later it is
        // paired with the loaded user's username and saved.
        final AuthResult authResult = new AuthResult(username, password);

        PivotApplication.get().getAuthenticator().login(authResult, new ApiCallback<AuthResult>() {
            @Override
            public void onCallback(AuthResult result) {
                onAuthenticated(result);
            }

            public void onAuthenticated(AuthResult result) {
                // The customer is loaded only after login succeeded. A failure here also ends in
                // showLoginError.
                PivotApplication.get().getApiManager().loadCustomer(new LoginResultCallback(authResult.getValue()));
            }

            @Override
            public void onFailure(Exception exception) {
                showLoginError(exception);
            }
        });
    }

    @Override
    public void onLoginRequested(String username, String password) {
        // An existing account signs in through the same chain as a new one.
        onAccountCreated(username, password);
    }

    /**
     * Show an error for user login.
     */
    private void showLoginError(Exception exception) {
        Timber.e(exception);

        // This generic message stays unless an HttpException body yields a message. A notification
        // message is preferred over an authentication fault.
        String error = getString(R.string.error_login);

        if (exception instanceof HttpException) {
            HttpException httpException = (HttpException) exception;

            // The shop server answers a notification, the sign-in service a fault.
            ResponseBody body = httpException.errorBody();
            // The notification is parsed from a peeked copy of the source, so the body is not
            // consumed and can be parsed again on the next line. The content length of -1 marks it
            // as unknown.
            NotificationResponse response = NotificationResponse.parseResponse(ResponseBody.create(body.contentType(), -1, body.source().peek()));
            AuthErrorResponse authError = AuthErrorResponse.fromResponseBody(body);
            if (response != null && response.getNotification() != null) {
                error = response.getNotification().getMessage();
            } else if (authError != null && authError.getFault() != null) {
                error = authError.getFault().getMessage();
            }
        }

        loginFragment.showError(error);
    }

    @Override
    public void onBackPressed() {
        // The create-account fragment is popped first. Back leaves the activity only when the back
        // stack is empty.
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    /**
     * Callback for the {@link User} information.
     */
    private class LoginResultCallback implements ApiCallback<User> {
        private String password;

        @Override
        public void onCallback(User result) {
            completeLogin(result);
        }

        public LoginResultCallback(String password) {
            this.password = password;
        }

        /**
         * Complete the login
         * <p/>
         * If we were started with a deeplink, start that, then finish.
         */
        public void completeLogin(User user) {
            // by now, the user is authenticated
            // we might have a deeplink to deliver
            AuthResult authResult = new AuthResult(user.getUsername(), password);

            // Credentials are saved before the deeplink starts or events are posted.
            PivotApplication.get().getPrefs().saveCredentials(authResult);

            String deeplink = getIntent().getStringExtra("deeplink");

            if (!TextUtils.isEmpty(deeplink)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
                // Restricting the intent to this package keeps the deeplink inside the app.
                intent.setPackage(getPackageName());
                startActivity(intent);
            }

            // fire off an event letting the application know that we've now auth'd
            EventBusProvider.getEventBus().post(new UserEvent(user));
            // The sign-in trackers read the user and, as position, the number of attempts.
            UserPositionEvent signedIn = new UserPositionEvent();
            signedIn.user = user;
            // For example, a failed first try followed by a successful second gives position 2.
            signedIn.position = loginAttempts;
            EventBusProvider.getEventBus().post(signedIn);

            // The result is set before finish so the caller receives RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onFailure(Exception exception) {
            showLoginError(exception);
        }
    }
}
