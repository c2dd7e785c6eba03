package io.getpivot.core.api.manager.auth;

import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.model.cart.User;
import io.getpivot.core.model.config.NewUser;

import java.io.IOException;

/**
 * Login comes in two forms. The callback form reports an AuthResult; the synchronous form returns
 * the User and can throw IOException.
 */
public interface Authenticator {

    /**
     * Logs user into api service.
     * @param authResult Object describing authentication credentials
     * @param callback Callback.
     */
    void login(AuthResult authResult, ApiCallback<AuthResult> callback);

    /**
     * Logs in synchronously.
     * @param authResult Object describing authentication credentials
     * @return User object.
     */
    User login(AuthResult authResult) throws IOException;

    /**
     * Clear user session.
     */
    void logout();

    /**
     * Register new user
     * @param user User with credentials.
     * @param callback Callback.
     */
    void register(NewUser user, ApiCallback<AuthResult> callback);

    /**
     * Returns true if logged in. False otherwise.
     * @return true logged in, false otherwise.
     */
    boolean isLoggedIn();
}
