/*
 * Cart user model that adds names, username, external identifiers, an API key and an expiry to the
 * fields of PivotModel. The JSON and Parcel mappers read and write the package-private fields
 * directly, while callers use the getters.
 */
package io.getpivot.core.model.cart;

import android.support.annotation.VisibleForTesting;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.getpivot.core.model.base.PivotModel;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class User extends PivotModel {

    @JsonField(name = "external_id")
    String mExternalId;

    @JsonField(name = "last_name")
    String mLastName;

    @JsonField(name = "username")
    String mUsername;

    @JsonField(name = "external_key")
    String mExternalKey;

    @JsonField(name = "expires_in")
    String mExpiresIn;

    @JsonField(name = "first_name")
    String mFirstName;

    @JsonField(name = "api_key")
    String mApiKey;

    /**
     * Both mappers call this no-argument constructor and then fill in the fields.
     */
    public User() {}

    @VisibleForTesting
    public User(String username) {
        mUsername = username;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getExternalKey() {
        return mExternalKey;
    }

    public String getApiKey() {
        return mApiKey;
    }

    public String getExternalId() {
        return mExternalId;
    }

    public String getExpiresIn() {
        return mExpiresIn;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getFullName() {
        // Joins the two names with one space and does no null check, so a first name "A" and a
        // null last name give "A null".
        return this.getFirstName() + " " + this.getLastName();
    }
}
