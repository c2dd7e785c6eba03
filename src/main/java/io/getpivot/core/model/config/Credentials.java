/*
 * Holds the username and password that an account form collects; Parceler can carry it between
 * components and LoganSquare maps it to JSON under the keys username and password.
 */
package io.getpivot.core.model.config;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import org.parceler.Parcel;

/**
 * Login part of a new account.
 */
@Parcel
@JsonObject
public class Credentials {
    @JsonField(name = "username")
    String mUsername;

    @JsonField(name = "password")
    String mPassword;

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }
}
